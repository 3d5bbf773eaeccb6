/*
 * Tests the remove-ads purchase against a local HTTP server that stands in for the verify and
 * stats backend. setUp points the libIAP URLs at that server and sets its default answer. It then
 * resets the shared InAppPurchaseManager singleton, so each test starts with an empty inventory,
 * fresh billing and store objects, and nothing pending. Tests bind PaidBilling as Play's billing
 * service when a paid flow is needed, buy through RemoveAdsDialog, and feed the Play result to
 * PurchaseActivity. They then wait for toasts, stored records, preferences or requests, because
 * the work finishes off the test thread.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.bridazo.test.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import net.vallara.internal.service.iap.PurchaseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Remove-ads purchase (area 36): the purchase from the remove-ads dialog, receipt verification with
 * the backend (a local server), the inventory restore on session start and the stats upload.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

    /** Subscription expiry the backend reports. */
    private static final long SERVER_TIME = 1924992000000L;

    private Application app;
    private HttpServer server;
    /**
     * The body the server returns for every request. An AtomicReference lets a test change it
     * while the server thread reads it.
     */
    private final AtomicReference<String> verifyAnswer = new AtomicReference<>();
    /**
     * Each entry is the request path, a space, then the body. The list is synchronized because the
     * server thread adds to it while the test reads.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHooks.bindRuntime(app);
        // The handler interface cannot throw checked exceptions, so failures are wrapped in
        // RuntimeException.
        server = TestHooks.server(exchange -> {
            try {
                requests.add(exchange.getRequestURI().getPath() + " " + TestHooks.body(exchange));
                TestHooks.answer(exchange, verifyAnswer.get());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String base = TestHooks.url(server, "");
        // Both the normal and the test URLs point at the local server, so every verify and stats
        // request reaches it.
        TestHooks.config("{\"libIAP\":{\"VerifyUrl\":\"" + base + "/verify\",\"TestVerifyUrl\":\"" + base + "/verify\","
                + "\"StatsUrl\":\"" + base + "/stats\",\"TestStatsUrl\":\"" + base + "/stats\"}}");
        // Default answer: code 200, with an expiry of SERVER_TIME plus 86400000 ms, one day later.
        verifyAnswer.set("{\"meta\":{\"code\":200},\"data\":{\"expiryTimeMillis\":" + (SERVER_TIME + 86400000L) + "}}");
        // The start-up inventory load of this app (CoreModule) ends first; then the process-wide
        // manager starts over with this test's Application.
        final InAppPurchaseManager manager = InAppPurchaseManager.getInstance();
        // Waits for the start-up load to finish first, so it cannot write into the state reset
        // below.
        TestHooks.waitFor(() -> manager.inventory.loader == null);
        // Every shared field is reset, because the singleton keeps purchases, listeners and
        // pending work from earlier tests in the same process.
        manager.inventory.loader = null;
        manager.iapHelper = new BillingConnection(app);
        manager.stateStore = new PurchaseStore(app);
        manager.inventory.ready = false;
        manager.inventory.purchases.clear();
        manager.inventory.listeners.clear();
        manager.inventory.verifiers.clear();
        manager.pendingVerifications.clear();
        manager.currentRequest = null;
        manager.setActivity(null);
    }

    @After
    public void tearDown() {
        // Stops at once, with no delay, so the server does not outlive the test.
        server.stop(0);
    }

    @Test
    public void removeAdsPurchaseIsRefusedWhileUnpaid() throws Exception {
        // No billing service is bound, so the purchase cannot go through.
        PurchaseActivity purchase = buyFromDialog(R.id.start_remove_ads_lifetime);

        TestHooks.waitFor(() -> app.getString(R.string.start_remove_ads_failed).equals(ShadowToast.getTextOfLatestToast()));
        TestHooks.waitFor(purchase::isFinishing);
        AdConfig.load();
        assertFalse(AdConfig.hasRemovedAds());
        assertEquals(PurchaseTask.PurchaseStatus.NONE, InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_LIFETIME));
        // No request reached the server, since the flow ended before any receipt existed.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedAndKeptWithTheServerTime() throws Exception {
        // Rounded down to whole seconds, because the kept time comes from the Date header; for
        // example 12345 ms becomes 12000.
        long before = System.currentTimeMillis() / 1000 * 1000;
        bindPaid(new PaidBilling());
        PurchaseActivity purchase = buyFromDialog(R.id.start_remove_ads_lifetime);
        TestHooks.waitFor(() -> shadowOf(purchase).getLastIntentSenderRequest() != null);
        // Delivers an OK Play result under request code 10001 for the lifetime product.
        shadowOf(purchase).callOnActivityResult(10001, Activity.RESULT_OK, boughtResult(AdConfig.PRODUCT_ID_LIFETIME));

        TestHooks.waitFor(() -> AdConfig.hasRemovedAds());
        assertEquals(PurchaseTask.PurchaseStatus.VERIFIED, InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_LIFETIME));
        PurchaseRecord kept = new PurchaseStore(app).findPurchase(AdConfig.PRODUCT_ID_LIFETIME);
        // The server's Date header (whole seconds) is kept as the verification time.
        assertTrue(kept.getVerifiedTime() >= before && kept.getVerifiedTime() <= System.currentTimeMillis());
        // Strips the "/verify " prefix to parse the JSON body that was sent.
        JSONObject sent = new JSONObject(requests.get(0).substring("/verify ".length()));
        assertEquals(AdConfig.PRODUCT_ID_LIFETIME, sent.getJSONObject("receipt").getString("product_id"));
        assertEquals("sig-1", sent.getJSONObject("receipt").getString("receipt_signature"));
    }

    @Test
    public void invalidReceiptDropsThePurchase() throws Exception {
        // A 400 answer with ReceiptInvalid rejects the receipt.
        verifyAnswer.set("{\"meta\":{\"code\":400,\"error_type\":\"ReceiptInvalid\"}}");
        PaidBilling billing = new PaidBilling();
        bindPaid(billing);
        PurchaseActivity purchase = buyFromDialog(R.id.start_remove_ads_lifetime);
        TestHooks.waitFor(() -> shadowOf(purchase).getLastIntentSenderRequest() != null);
        shadowOf(purchase).callOnActivityResult(10001, Activity.RESULT_OK, boughtResult(AdConfig.PRODUCT_ID_LIFETIME));

        TestHooks.waitFor(() -> app.getString(R.string.start_remove_ads_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(new PurchaseStore(app).findPurchase(AdConfig.PRODUCT_ID_LIFETIME));
        assertEquals(PurchaseTask.PurchaseStatus.NONE, InAppPurchaseManager.getInstance().getPurchaseState(AdConfig.PRODUCT_ID_LIFETIME));
        // The rejected purchase is consumed on Play exactly once, by its token.
        assertEquals(Collections.singletonList("token-" + AdConfig.PRODUCT_ID_LIFETIME), billing.consumed);
        AdConfig.load();
        assertFalse(AdConfig.hasRemovedAds());
    }

    @Test
    public void sessionStartRestoresTheInventoryAndRecordsTheOwnedProduct() throws Exception {
        PaidBilling billing = new PaidBilling();
        // The annual subscription is listed as owned when the inventory asks Play for subs.
        billing.ownedSubs.add(purchaseJson(AdConfig.PRODUCT_ID_ANNUAL));
        bindPaid(billing);
        // Verified in an earlier run and still owned on Play.
        InAppPurchaseManager manager = InAppPurchaseManager.getInstance();
        PurchaseRecord annual = new PurchaseRecord("subs", new JSONObject(purchaseJson(AdConfig.PRODUCT_ID_ANNUAL)),
                purchaseJson(AdConfig.PRODUCT_ID_ANNUAL), "sig-1", "", 0L);
        manager.stateStore.savePurchase(annual, PurchaseTask.PurchaseStatus.VERIFIED);

        // initialize starts the inventory load, and the session broadcast is sent only after it is
        // ready.
        new CoreModule().initialize(app);
        TestHooks.waitFor(() -> manager.inventory.ready);
        Intent start = new Intent(AppSession.ACTION_SESSION_START).setPackage(app.getPackageName());
        // Scoped to this package and sent with the app's broadcast permission.
        app.sendBroadcast(start, AppPermissions.getBroadcastPermission(app));

        final PreferenceStore2 iap = PreferenceStore2.openPrefs(app, "optimizer_iap");
        TestHooks.waitFor(() -> AdConfig.PRODUCT_ID_ANNUAL.equals(iap.getString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", "")));
        TestHooks.waitFor(() -> AdConfig.hasRemovedAds());
        // Restoring asks /verify_detail first, not /verify.
        assertTrue(requests.get(0).startsWith("/verify_detail "));
        // The expiry comes from the server answer, SERVER_TIME plus one day.
        assertEquals(SERVER_TIME + 86400000L, manager.inventory.getDetails(AdConfig.PRODUCT_ID_ANNUAL).getExpiryTimeMillis());
    }

    @Test
    public void sessionStartDropsAStoredPurchasePlayNoLongerOwns() throws Exception {
        // Unlike the restore test, no billing service is bound here, so the stored lifetime
        // purchase ends up dropped.
        InAppPurchaseManager manager = InAppPurchaseManager.getInstance();
        PurchaseRecord lifetime = new PurchaseRecord("inapp", new JSONObject(purchaseJson(AdConfig.PRODUCT_ID_LIFETIME)),
                purchaseJson(AdConfig.PRODUCT_ID_LIFETIME), "sig-1", "", 0L);
        manager.stateStore.savePurchase(lifetime, PurchaseTask.PurchaseStatus.VERIFIED);
        PreferenceStore2.openPrefs(app, "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", AdConfig.PRODUCT_ID_LIFETIME);

        new CoreModule().initialize(app);
        TestHooks.waitFor(() -> manager.inventory.ready);
        app.sendBroadcast(new Intent(AppSession.ACTION_SESSION_START).setPackage(app.getPackageName()),
                AppPermissions.getBroadcastPermission(app));

        TestHooks.waitFor(() -> lastEvent("RemoveAds_Renew_Failed") != null);
        // The renew-failed event names the purchase type Lifetime.
        assertEquals("Lifetime", lastEvent("RemoveAds_Renew_Failed").params.get("PurchaseType"));
        assertNull(manager.stateStore.findPurchase(AdConfig.PRODUCT_ID_LIFETIME));
        AdConfig.load();
        assertFalse(AdConfig.hasRemovedAds());
    }

    @Test
    public void purchaseStatsAreUploaded() throws Exception {
        // Runs a stats event for the monthly product directly through the manager's task runner.
        InAppPurchaseManager.runTask(new IapStatsEvent(AdConfig.PRODUCT_ID_MONTHLY, "purchase_success", "drawer",
                new JSONObject(), "", null));

        TestHooks.waitFor(() -> !requests.isEmpty());
        assertTrue(requests.get(0).startsWith("/stats "));
        JSONObject sent = new JSONObject(requests.get(0).substring("/stats ".length()));
        assertEquals(AdConfig.PRODUCT_ID_MONTHLY, sent.getString("product_id"));
        assertEquals("purchase_success", sent.getString("event_type"));
        // bundle_id carries this app's package name.
        assertEquals(app.getPackageName(), sent.getString("bundle_id"));
    }

    @Test
    public void drawerOffersRemoveAdsWhileBillingWorks() throws Exception {
        PreferenceStore2.open(app, "rocket_clean_splash").putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView[] menu = new ListView[1];
        // A one-element array lets the lambda keep the list it found, since a local variable
        // captured by a lambda cannot be reassigned.
        TestHooks.waitFor(() -> (menu[0] = home.findViewById(R.id.gz)) != null);
        int position = -1;
        for (int p = 0; p < menu[0].getCount(); p++) {
            // Row id 13 is the remove-ads row; -1 stays if it is missing, and the assertion below
            // then fails.
            if (menu[0].getItemIdAtPosition(p) == 13) {
                position = p;
            }
        }
        assertTrue("no remove-ads row", position > 0);
        DrawerLayout drawer = home.findViewById(R.id.g_);
        drawer.openDrawer(GravityCompat.START, false);
        menu[0].performItemClick(menu[0].getAdapter().getView(position, null, menu[0]), position, 13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START, false);
        }
        TestHooks.idleMain();

        assertTrue(ShadowDialog.getLatestDialog() instanceof RemoveAdsDialog);
    }

    private PurchaseActivity buyFromDialog(int buttonId) throws Exception {
        // A plain Activity is enough to host the dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RemoveAdsDialog dialog = new RemoveAdsDialog(host);
        dialog.show();
        dialog.findViewById(buttonId).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it below.
        TestHooks.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PurchaseActivity.class, started).setup().get();
    }

    private void bindPaid(PaidBilling billing) {
        // Maps Play's billing bind intent to PaidBilling, so binding gets this stub.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    private static Intent boughtResult(String sku) {
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", purchaseJson(sku));
        // The same signature, sig-1, is what the verify request is expected to carry.
        data.putExtra("INAPP_DATA_SIGNATURE", "sig-1");
        return data;
    }

    private static String purchaseJson(String sku) {
        // The token is "token-" plus the SKU; the invalid-receipt test expects exactly this token
        // to be consumed.
        return "{\"orderId\":\"GPA.1\",\"packageName\":\"com.solvivan.rocketclean\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\"}";
    }

    private static Analytics.Event lastEvent(String name) {
        // Keeps the last matching event in the log, or returns null when there is none.
        Analytics.Event found = null;
        for (Analytics.Event event : Analytics.getEvents()) {
            if (name.equals(event.name)) {
                found = event;
            }
        }
        return found;
    }

    /**
     * A paid Play: buying answers with a buy intent, owned subscriptions are listed, consuming works.
     */
    static final class PaidBilling extends IInAppBillingService.Stub {
        /**
         * Returned only when Play is asked for the subs type.
         */
        final List<String> ownedSubs = new ArrayList<>();
        final List<String> consumed = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // 0 is the billing API's OK response code.
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            Context context = RuntimeEnvironment.getApplication();
            // An immutable pending intent to a plain Activity, enough for the buy step to have
            // something to launch.
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent(context, Activity.class),
                    PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle owned = new Bundle();
            owned.putInt("RESPONSE_CODE", 0);
            // An inapp query lists nothing; subs returns a copy of ownedSubs.
            ArrayList<String> data = "subs".equals(type) ? new ArrayList<>(ownedSubs) : new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<>();
            // Gives one signature per purchase data entry, so the lists line up by index.
            for (int i = 0; i < data.size(); i++) {
                signatures.add("sig-1");
            }
            owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return owned;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Records each consumed token for the tests to check.
            consumed.add(purchaseToken);
            return 0;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                String type, String developerPayload) {
            // Replacing SKUs answers like an ordinary buy of the new SKU.
            return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
        }
    }
}
