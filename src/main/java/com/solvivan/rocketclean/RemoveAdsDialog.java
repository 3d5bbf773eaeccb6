/*
 * Shows a dialog without a title that has three buttons: monthly, annual and lifetime. It logs
 * that it was viewed. A tap logs the chosen type, starts a PurchaseTask for that product and
 * closes the dialog. Success and cancellation both post AdConfig.PurchaseStateRunnable to the
 * handler of AdConfig; failures only show a toast.
 */
package com.solvivan.rocketclean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * Offers the remove-ads products. A tap starts the purchase; ads go away only once the purchase
 * is verified (see AdConfig).
 */
public final class RemoveAdsDialog extends Dialog {

    public RemoveAdsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_remove_ads_dialog);
        // Monthly and annual are subscriptions and lifetime is a one-time product; the last
        // argument is the purchase type that is logged on a tap.
        bind(R.id.start_remove_ads_monthly, AdConfig.PRODUCT_ID_MONTHLY, true, "Monthly");
        bind(R.id.start_remove_ads_annual, AdConfig.PRODUCT_ID_ANNUAL, true, "Annual");
        bind(R.id.start_remove_ads_lifetime, AdConfig.PRODUCT_ID_LIFETIME, false, "Lifetime");
        EventTracker.logEvent2("RemoveAds_Alert_Viewed");
    }

    private void bind(int buttonId, final String productId, final boolean subscription, final String purchaseType) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEventWithParamArray("RemoveAds_Purchase_Clicked", new String[]{"PurchaseType", purchaseType});
                startPurchase(productId, subscription);
                // The dialog closes at once; the purchase result arrives later through the
                // callback.
                dismiss();
            }
        });
    }

    private void startPurchase(String productId, boolean subscription) {
        // The application context outlives the dismissed dialog, so the toasts in the callbacks
        // still have a valid context.
        final Context context = getContext().getApplicationContext();
        // Subscriptions use the "subs" product type, the lifetime product "inapp".
        int type = subscription ? PurchaseTask.TaskState.FINISHED : PurchaseTask.TaskState.RUNNING;
        new PurchaseTask(productId, type, new PurchaseTask.PurchaseCallback() {
            @Override
            public void onSuccess() {
                AdConfig adConfig = AdConfig.getInstance();
                // The runnable is posted rather than run here, so AdConfig updates its purchase
                // state on its own handler.
                adConfig.handler.post(new AdConfig.PurchaseStateRunnable(adConfig));
                Toast.makeText(context, R.string.start_remove_ads_done, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(AcbError acbError) {
                // A failure leaves AdConfig unchanged and only tells the user.
                Toast.makeText(context, R.string.start_remove_ads_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVerifyError(AcbError acbError) {
                // A verification error is reported the same way as a failed purchase.
                Toast.makeText(context, R.string.start_remove_ads_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {
                // Also reached once the purchase is verified (PurchaseFlow.notifyState(true)).
                AdConfig adConfig = AdConfig.getInstance();
                adConfig.handler.post(new AdConfig.PurchaseStateRunnable(adConfig));
            }
        }).start();
    }
}
