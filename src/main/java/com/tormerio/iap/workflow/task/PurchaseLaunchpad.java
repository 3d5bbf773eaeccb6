/*
 * Runs a single in-app billing purchase through a title-less activity and reports the outcome to a
 * listener. launchPurchase claims a static in-progress flag, stores the listener and callback
 * handler, and starts this activity with the purchase details as extras. onCreate binds the
 * billing service, builds the buy intent on a shared worker thread and launches it with request
 * code 10001. onActivityResult then parses the returned bundle. Each reported outcome passes
 * through a compare-and-set that clears the flag, so the listener hears at most once per launch.
 * That same step unbinds the service and finishes the activity.
 */
package com.tormerio.iap.workflow.task;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Window;

import com.android.vending.billing.IInAppBillingService;
import com.solvivan.rocketclean.AppRuntime;
import com.solvivan.rocketclean.BillingServiceBinder;
import com.solvivan.rocketclean.BillingUtils;
import com.solvivan.rocketclean.Purchase;
import com.solvivan.rocketclean.PurchaseRecord;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PurchaseLaunchpad extends Activity{

    /**
     * Failure codes are either billing response codes or negative local ones used in this class:
     * -1001 remote error, -1002 bad result, -1004 intent problem, -1008 unexpected error, -2000
     * another purchase already running.
     */
    public interface PurchaseListener {
        void onPurchaseFailed(String sku, int errorCode, String errorMessage);
        void onPurchaseCompleted(String sku, PurchaseRecord purchase);
    }

    /**
     * Static so the activity instance started by launchPurchase can reach the listener its caller
     * supplied; it is replaced only when a launch wins the in-progress flag.
     */
    static PurchaseListener listener;
    private static Handler callbackHandler;

    Handler workHandler;
    /**
     * Shared by all instances of this activity and recreated in onCreate only when missing or no
     * longer alive.
     */
    private static HandlerThread workerThread;
    /**
     * Allows one purchase at a time: launchPurchase sets it, and whichever result path first wins
     * its compare-and-set clears it.
     */
    private static AtomicBoolean purchaseInProgress = new AtomicBoolean(false);

    private BillingServiceBinder billingHelper;
    String sku;
    String itemType;
    List<String> oldSkus;
    String developerPayload;

    /**
     * Reports a failure. The compare-and-set from true to false makes only the first result of a
     * launch count, so a later call does nothing. An example is onServiceUnavailable arriving
     * after an error was already reported. The listener runs on the callback handler's looper,
     * either directly when already on it or through a post.
     */
    final void deliverResult(final String sku, final int responseCode ,final String errorMessage){
        if(purchaseInProgress.compareAndSet(true,false)){
            billingHelper.unbind();
            if(callbackHandler.getLooper() == Looper.myLooper()){
                if(listener!=null){
                    listener.onPurchaseFailed(sku, responseCode, errorMessage);
                }
            }
            else{
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null) {
                            listener.onPurchaseFailed(sku, responseCode, errorMessage);
                        }
                    }
                });
            }
            finish();
        }
    }

    public static void launchPurchase(final String sku,final String itemType,final String developerPayload,final PurchaseListener listener){
        // If a purchase already holds the flag, this call fails at once with -2000. The active
        // listener and activity are left untouched.
        if(!purchaseInProgress.compareAndSet(false,true)){
            if(BillingUtils.getCallbackHandler(null).getLooper() == Looper.myLooper()){
                if(listener!=null) {
                    listener.onPurchaseFailed(sku, -2000, "Is Restoring");
                }
            }
            else{
                BillingUtils.getCallbackHandler(null).post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null) {
                            listener.onPurchaseFailed(sku, -2000, "Is Restoring");
                        }
                    }
                });
            }
            return;
        }
        // Stored only after winning the flag, so a rejected call cannot replace the listener of
        // the purchase in progress.
        PurchaseLaunchpad.listener = listener;
        PurchaseLaunchpad.callbackHandler = BillingUtils.getCallbackHandler(null);
        Intent purchaseLaunchpad = new Intent(AppRuntime.getContext(),PurchaseLaunchpad.class);
        // NEW_TASK is needed because the activity is started from an application context rather
        // than from an activity. The other flags keep it out of recents and without animation.
        purchaseLaunchpad.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        //EXTRA FIELDS
        purchaseLaunchpad.putExtra("sku",sku);
        purchaseLaunchpad.putExtra("itemType",itemType);
        // oldSkus is always null from this entry point, so onCreate takes the plain getBuyIntent
        // branch rather than the replace-SKUs one.
        purchaseLaunchpad.putStringArrayListExtra("oldSkus",null);
        purchaseLaunchpad.putExtra("developerPayload",developerPayload);

        AppRuntime.getContext().startActivity(purchaseLaunchpad);

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,Intent data) {
        new StringBuilder("onActivityResult(").append(requestCode).append(",").append(responseCode).append(",").append(data);

        // 10001 is the request code passed to startIntentSenderForResult in onCreate; any other
        // code is reported as -1002.
        if (requestCode != 10001) {
            deliverResult(sku,-1002,"requestCode not match");
            return;
        }

        if (data == null) {
            deliverResult(sku,-1002,"Null data in IAB result");
            return;
        }

        // RESPONSE_CODE may be absent, an Integer or a Long. Absent counts as 0, and any other
        // type becomes 6, so that case is treated as a failure below.
        Object extra = data.getExtras().get("RESPONSE_CODE");
        int savedRCode;
        if(extra == null) {
            savedRCode = 0;
        }
        else{
            if (extra instanceof Integer) {
                savedRCode = ((Integer) extra).intValue();
            } else if (extra instanceof Long) {
                savedRCode = (int)((Long) extra).longValue();
            } else {
                new StringBuilder("Unexpected type for intent response code. ").append(extra.getClass().getName());
                savedRCode = 6;
            }
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String purchaseSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        new StringBuilder("handleActivityResult request Code=").append(requestCode).append(" result Code=").append(responseCode);
        new StringBuilder("Data Extras:").append(data.getExtras());
        new StringBuilder("Data Extras - RESPONSE_INAPP_PURCHASE_DATA:").append(data.getStringExtra("INAPP_PURCHASE_DATA"));
        new StringBuilder("Data Extras - RESPONSE_INAPP_SIGNATURE:").append(data.getStringExtra("INAPP_DATA_SIGNATURE"));
        new StringBuilder("Data Extras - KEY_ACCOUNT:").append(data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT"));
        new StringBuilder("Data Extras - KEY_LAST_EVENT_ID:").append(data.getLongExtra("com.google.android.finsky.analytics.LoggingContext.KEY_LAST_EVENT_ID", 0));
        new StringBuilder("Data Extras - KEY_USE_DEFAULT_LOGGER:").append(data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_USE_DEFAULT_LOGGER"));

        new StringBuilder("Expected item type: ").append(itemType);
        // Success needs both RESULT_OK and a response code of 0. For example, RESULT_OK with code
        // 1 takes the else branch and is reported as failure 1. A cancelled activity whose bundle
        // says 0 is likewise reported as failure 0.
        if (responseCode == Activity.RESULT_OK && savedRCode == 0) {
            // The purchase record is built from both the purchase JSON and its signature, so a
            // missing one is reported as -1008.
            if (purchaseData == null || purchaseSignature == null) {
                deliverResult(sku,-1008,"IAB BUG: either purchaseData or dataSignature is null.");
                return;
            }
            else{
                Purchase purchase = new Purchase(itemType, purchaseData, purchaseSignature);
                // The account and last-event-id extras are copied into the record; the event id
                // defaults to 0 when absent.
                final PurchaseRecord purchaseResult = new PurchaseRecord(purchase, data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT"), data.getLongExtra("com.google.android.finsky.analytics.LoggingContext.KEY_LAST_EVENT_ID", 0));
                final String sku = this.sku;
                // Same single-report guard as deliverResult, but it calls onPurchaseCompleted; if
                // another path already cleared the flag, nothing is reported.
                if(purchaseInProgress.compareAndSet(true,false)){
                    billingHelper.unbind();
                    if(callbackHandler.getLooper() == Looper.myLooper()){
                        if(listener!=null){
                            listener.onPurchaseCompleted(sku,purchaseResult);
                        }
                    }
                    else{
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(listener!=null) {
                                    listener.onPurchaseCompleted(sku,purchaseResult);
                                }
                            }
                        });
                    }
                    finish();
                    return;
                }
            }
        } else {
            new StringBuilder("Purchase failed: ").append(BillingUtils.responseCodeToString(savedRCode));
            // The billing response code becomes the listener's error code, with readable text from
            // BillingUtils as the message.
            deliverResult(sku, savedRCode, BillingUtils.responseCodeToString(savedRCode));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0,0);
        // The worker thread outlives single activity instances and is restarted only if it was
        // never created or has terminated.
        if(workerThread == null||!workerThread.isAlive()) {
            workerThread = new HandlerThread("GooglePurchaseThread");
            workerThread.start();
        }
        this.workHandler = new Handler(workerThread.getLooper());
        billingHelper = new BillingServiceBinder();

        Intent intent = this.getIntent();
        sku  = intent.getStringExtra("sku");
        itemType  = intent.getStringExtra("itemType");
        oldSkus = intent.getStringArrayListExtra("oldSkus");
        developerPayload  = intent.getStringExtra("developerPayload");

        new StringBuilder("Purchasing sku:").append(sku).append(" itemType:").append(itemType).append(" oldSkus:")
                .append(oldSkus).append(" developerPayload:").append(developerPayload);

        // Binds with the application context. Either callback runs later, so sku and the other
        // fields must be read from the intent before this call.
        billingHelper.bind(AppRuntime.getContext(), new BillingServiceBinder.Callback() {
            @Override
            public void onServiceConnected(final IBinder binder) {

                // The blocking remote billing calls run on the worker thread instead of the thread
                // that delivered the binder.
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle buyIntentBundle;
                        IInAppBillingService mService = IInAppBillingService.Stub.asInterface(binder);
                        try {
                            new StringBuilder("Constructing buy intent for ").append(sku).append(", item type: ").append(itemType);
                            // The first argument is the billing API version: 3 for a new purchase,
                            // 5 for replacing existing subscription SKUs.
                            if (oldSkus == null || oldSkus.isEmpty()) {
                                // Purchasing a new item
                                buyIntentBundle = mService.getBuyIntent(3, AppRuntime.getContext().getPackageName(),
                                        sku, itemType, developerPayload);
                                new StringBuilder("buyIntentBundle:").append(buyIntentBundle.toString());
                            } else {
                                // Subscription upgrade/downgrade
                                buyIntentBundle = mService.getBuyIntentToReplaceSkus(5, AppRuntime.getContext().getPackageName(),
                                        oldSkus, sku, itemType, developerPayload);
                                new StringBuilder("buyIntentBundle:").append(buyIntentBundle.toString());
                            }

                            int response = BillingUtils.getResponseCode(buyIntentBundle);
                            // A non-zero response stops here, before reading BUY_INTENT, and is
                            // passed on as the error code.
                            if (response != 0) {
                                new StringBuilder("Unable to buy item, Error response: ").append(BillingUtils.responseCodeToString(response));
                                deliverResult(sku, response, "Unable to buy item:"+BillingUtils.responseCodeToString(response));
                                return;
                            }

                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                            if (pendingIntent != null) {
                                new StringBuilder("Launching buy intent for ").append(sku);
                                // The purchase result returns to onActivityResult under request
                                // code 10001; the three zeros set no flag mask, flag values or
                                // extra flags.
                                startIntentSenderForResult(pendingIntent.getIntentSender(),
                                        10001, new Intent(), 0, 0, 0);
                            } else {
                                new StringBuilder("pendingIntent is null for sku ").append(sku);
                                deliverResult(sku, -1004, "pendingIntent is null.");
                            }
                        } catch (IntentSender.SendIntentException e) {
                            new StringBuilder("SendIntentException while launching purchase flow for sku ").append(sku);
                            deliverResult(sku, -1004, "Failed to send intent.");
                        } catch (RemoteException e) {
                            new StringBuilder("RemoteException while launching purchase flow for sku ").append(sku);
                            deliverResult(sku, -1001, "Remote exception while starting purchase flow");
                        }catch (Exception e){
                            new StringBuilder("Exception while launching purchase flow for sku ").append(sku).append(" err:").append(e.getMessage());
                            deliverResult(sku, -1008, "Exception while starting purchase flow");
                        }
                    }
                });
            }

            @Override
            public void onServiceUnavailable() {
                // Reports code 2 when the service cannot be bound, which also clears the
                // in-progress flag and finishes the activity.
                deliverResult(sku,2,"Billing Service Unavailable");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Suppresses the exit animation, matching the one skipped in onCreate.
        overridePendingTransition(0,0);
    }

}
