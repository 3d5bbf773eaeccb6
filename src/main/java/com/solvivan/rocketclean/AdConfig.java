package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Remove-ads state. Ads count as removed only while InAppPurchaseManager reports one of the
 * remove-ads products as VERIFIED; no stored flag or setting can turn it on. Changes are announced
 * to the SubscriptionListeners and, through the "optimizer_iap" preference key, to the purchase
 * observers.
 */
public final class AdConfig {
    public static final String PRODUCT_ID_ANNUAL = "rocketclean_removeads_annual";
    public static final String PRODUCT_ID_QUARTERLY = "rocketclean_removeads_quarterly";
    public static final String PRODUCT_ID_MONTHLY = "rocketclean_removeads_monthly";
    public static final String PRODUCT_ID_MONTHLY_FREE = "rocketclean_removeads_monthly_free";
    public static final String PRODUCT_ID_OFFER = "rocketclean_removeads_offer";
    public static final String PRODUCT_ID_PROMO = "rocketclean_removeads_promo";
    public static final String PRODUCT_ID_BUNDLE = "rocketclean_removeads_bundle";
    public static final String PRODUCT_ID_LIFETIME = "rocketclean_removeads_lifetime";

    static final String[] SUBSCRIPTION_PRODUCTS = {PRODUCT_ID_ANNUAL, PRODUCT_ID_QUARTERLY, PRODUCT_ID_MONTHLY,
            PRODUCT_ID_MONTHLY_FREE};
    static final String[] IN_APP_PRODUCTS = {PRODUCT_ID_LIFETIME, PRODUCT_ID_OFFER, PRODUCT_ID_PROMO, PRODUCT_ID_BUNDLE};

    private static final String PREF_FILE = "optimizer_iap";
    private static final String KEY_REMOVE_ADS = "PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT";

    private static final AdConfig INSTANCE = new AdConfig();

    private static volatile boolean loaded;
    private static volatile boolean subscribed;
    private static volatile boolean purchasedInApp;

    /**
     * Main-thread handler the purchase-state refresh runs on.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by itself; callers add and remove under synchronized (listeners).
     */
    public final List<SubscriptionListener> listeners = new ArrayList<>();

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the purchase states again.
     */
    public static void load() {
        subscribed = anyVerified(SUBSCRIPTION_PRODUCTS);
        purchasedInApp = anyVerified(IN_APP_PRODUCTS);
        loaded = true;
    }

    /**
     * True when a verified remove-ads subscription or in-app product is owned.
     */
    public static boolean hasRemovedAds() {
        if (!loaded) {
            load();
        }
        return subscribed || purchasedInApp;
    }

    /**
     * Ads are disabled exactly when they were removed by a purchase.
     */
    public static boolean isAdDisabled() {
        return hasRemovedAds();
    }

    /**
     * The observer fires whenever the remove-ads state is announced again.
     */
    public static void registerPurchaseObserver(ContentObserver observer) {
        PreferenceStore2.registerObserver(AppContext.getContext(), observer, PREF_FILE, KEY_REMOVE_ADS);
    }

    /**
     * Called when the free monthly subscription has been verified for the first time.
     */
    public static void onMonthlyFreeVerified() {
        EventTracker.logEventWithParamArray("RemoveAds_Purchase_Verified", new String[]{"PurchaseType", "MonthlyFree"});
        INSTANCE.handler.post(new PurchaseStateRunnable(INSTANCE));
    }

    /**
     * Billing level 2 or more means in-app products can be bought.
     */
    public final boolean isSupportIapService() {
        return InAppPurchaseManager.getInstance().billingSupport >= 2;
    }

    /**
     * Billing level 3 or more means subscriptions can be bought.
     */
    public final boolean isSupportSubscriptions() {
        return InAppPurchaseManager.getInstance().billingSupport >= 3;
    }

    /**
     * Before IAP is initialized nothing counts as verified.
     */
    private static boolean anyVerified(String[] productIds) {
        InAppPurchaseManager manager = InAppPurchaseManager.getInstance();
        if (manager.stateStore == null) {
            return false;
        }
        for (String productId : productIds) {
            if (manager.getPurchaseState(productId) == PurchaseTask.PurchaseStatus.VERIFIED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads the states; on a change tells the listeners and announces the key to the observers.
     */
    final void refreshPurchaseState() {
        boolean wasLoaded = loaded;
        boolean oldSubscribed = subscribed;
        boolean oldInApp = purchasedInApp;
        load();
        if (!wasLoaded || oldSubscribed != subscribed || oldInApp != purchasedInApp) {
            PreferenceStore2.open(AppContext.getContext(), PREF_FILE).sync(KEY_REMOVE_ADS);
        }
        if (!wasLoaded) {
            return;
        }
        List<SubscriptionListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (SubscriptionListener listener : copy) {
            if (oldSubscribed != subscribed) {
                listener.onSubscriptionChanged();
            }
            if (oldInApp != purchasedInApp) {
                listener.onIapChanged();
            }
        }
    }

    public interface SubscriptionListener {
        void onSubscriptionChanged();

        void onIapChanged();
    }

    /**
     * Implements both callbacks as no-ops; override the ones needed.
     */
    public static class SimpleSubscriptionListener implements SubscriptionListener {
        @Override
        public void onSubscriptionChanged() {
        }

        @Override
        public void onIapChanged() {
        }
    }

    /**
     * Refreshes the purchase state on the thread it runs on.
     */
    public static final class PurchaseStateRunnable implements Runnable {
        private final AdConfig adConfig;

        public PurchaseStateRunnable(AdConfig adConfig) {
            this.adConfig = adConfig;
        }

        @Override
        public void run() {
            adConfig.refreshPurchaseState();
        }
    }

    /**
     * Loads the state once the framework start of the process has finished.
     */
    public static final class StartupListener implements AppContext.StartupListener {
        private final AdConfig adConfig;

        public StartupListener(AdConfig adConfig) {
            this.adConfig = adConfig;
        }

        @Override
        public void onStartupFinished() {
            adConfig.handler.post(new PurchaseStateRunnable(adConfig));
        }
    }

    /**
     * Receives the IAP inventory update and refreshes the state on the handler.
     */
    public static final class InventoryReceiver extends BroadcastReceiver {
        private final AdConfig adConfig;

        public InventoryReceiver(AdConfig adConfig) {
            this.adConfig = adConfig;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            adConfig.handler.post(new PurchaseStateRunnable(adConfig));
        }
    }
}
