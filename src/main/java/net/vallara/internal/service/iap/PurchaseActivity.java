/*
 * Runs one in-app purchase for the order that InAppPurchaseManager currently holds. onCreate
 * registers the activity with the manager and gets the billing service asynchronously. On a shared
 * background thread it then asks the service for a buy intent: a plain purchase when there are no
 * old SKUs, or a replacement purchase otherwise. It launches that intent with request code 10001.
 * onActivityResult checks the reply and builds a PurchaseRecord. Each failure after the order is
 * found, and each success, goes through deliverResult, which reports to the manager and closes the
 * activity.
 */
package net.vallara.internal.service.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.android.vending.billing.IInAppBillingService;
import com.solvivan.rocketclean.AcbError;
import com.solvivan.rocketclean.BillingUtils;
import com.solvivan.rocketclean.InAppPurchaseManager;
import com.solvivan.rocketclean.Logger;
import com.solvivan.rocketclean.PurchaseRecord;
import com.solvivan.rocketclean.PurchaseRequest;
import com.solvivan.rocketclean.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseActivity extends Activity {
    /**
     * Shared by all instances of the activity. It is created and started only when it is missing
     * or has stopped, so later purchases reuse the same thread and looper.
     */
    static HandlerThread purchaseThread;
    /**
     * Set once in onCreate. onActivityResult reads it again for the product type that goes into
     * the PurchaseRecord.
     */
    public PurchaseRequest product;
    Logger logger;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.logger = new Logger(getClass().getSimpleName());
        // no title bar
        requestWindowFeature(1);
        // Turns off the open animation; finish does the same for the close animation, so the
        // screen shows no transition.
        overridePendingTransition(0, 0);
        // The activity is registered with the manager before the current order is read.
        InAppPurchaseManager.getInstance().setActivity(this);
        this.product = InAppPurchaseManager.getInstance().getCurrentOrder();
        if (this.product == null) {
            // With no current order the activity closes without calling onPurchaseFinished, so the
            // manager gets no result for this launch.
            finish();
            return;
        }
        final String packageName = getPackageName();
        // The whole request is serialized as the developer payload sent with the buy intent.
        final String developerPayload = this.product.toJsonString();
        this.logger.log("onCreate() purchasing:" + this.product.sku, "oldSKUs:" + this.product.skus, "developerPayload:", developerPayload);
        InAppPurchaseManager.getInstance().getIapHelper().getService(new ResultCallback() {
            public void onResult(Object object, AcbError error) {
                final IInAppBillingService service = (IInAppBillingService) object;
                PurchaseActivity.this.logger.log("serviceConnect error?", error);
                if (error != null) {
                    // A failure to connect to the billing service is reported as
                    // "service_unavailable" before any background work starts.
                    PurchaseActivity.this.deliverResult(null, "service_unavailable");
                    return;
                }
                if (purchaseThread == null || !purchaseThread.isAlive()) {
                    purchaseThread = new HandlerThread("GooglePurchaseThread");
                    purchaseThread.start();
                }
                // The billing service calls are posted to the background looper, so the callback
                // thread is not held up while they run.
                new Handler(purchaseThread.getLooper()).post(new Runnable() {
                    public void run() {
                        Bundle buyIntentBundle;
                        String productType = PurchaseActivity.this.product.getProductType();
                        PurchaseActivity.this.logger.log("Constructing buy intent:", PurchaseActivity.this.product.sku);
                        try {
                            // A null or empty old-SKU list asks for a plain buy intent at billing
                            // API 3. Otherwise the old SKUs are passed to the API 5 replacement
                            // call. For example, skus=["a"] with sku="b" requests replacing "a"
                            // with "b".
                            if (PurchaseActivity.this.product.skus == null || PurchaseActivity.this.product.skus.isEmpty()) {
                                buyIntentBundle = service.getBuyIntent(3, packageName, PurchaseActivity.this.product.sku, productType, developerPayload);
                            } else {
                                buyIntentBundle = service.getBuyIntentToReplaceSkus(5, packageName, PurchaseActivity.this.product.skus, PurchaseActivity.this.product.sku, productType, developerPayload);
                            }
                            PurchaseActivity.this.logger.log("buyIntentBundle:", buyIntentBundle.toString());
                            int response = BillingUtils.getResponseCode(buyIntentBundle);
                            // A non-zero response code stops the flow here, and the text from
                            // BillingUtils becomes the error description.
                            if (response != 0) {
                                String errMsg = BillingUtils.responseCodeToString(response);
                                PurchaseActivity.this.logger.log("Unable to buy item, Error response:", errMsg);
                                PurchaseActivity.this.deliverResult(null, errMsg);
                                return;
                            }
                            PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                            // A bundle with a success code but no BUY_INTENT entry is treated as a
                            // failed intent send.
                            if (pendingIntent == null) {
                                PurchaseActivity.this.logger.log("pendingIntent is null:", PurchaseActivity.this.product.sku);
                                PurchaseActivity.this.deliverResult(null, "send_intent_failed");
                                return;
                            }
                            IntentSender sender = pendingIntent.getIntentSender();
                            PurchaseActivity.this.logger.log("Launching buy intent " + sender);
                            // The request code 10001 must match the check in onActivityResult; any
                            // other code is reported as "request_code_not_match".
                            PurchaseActivity.this.startIntentSenderForResult(sender, 10001, new Intent(), 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            PurchaseActivity.this.logger.log("SendIntentException while launching purchase flow:", PurchaseActivity.this.product.sku);
                            PurchaseActivity.this.deliverResult(null, "send_intent_failed");
                        } catch (RemoteException e) {
                            PurchaseActivity.this.logger.log("RemoteException while launching purchase flow:", PurchaseActivity.this.product.sku);
                            PurchaseActivity.this.deliverResult(null, "remote_exception_during_initialization");
                        } catch (Exception e) {
                            PurchaseActivity.this.logger.log("Exception while launching purchase flow:", PurchaseActivity.this.product.sku, "err:", e.getMessage());
                            PurchaseActivity.this.deliverResult(null, "unknown_error");
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.logger.log("onDestroy");
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * A null errorDesc means success; otherwise it is wrapped in an AcbError with a null second
     * argument. The purchase is null on every error path. finish runs after reporting, so each
     * delivered result also closes the activity.
     */
    final void deliverResult(PurchaseRecord purchase, String errorDesc) {
        AcbError acbError = null;
        if (errorDesc != null) {
            acbError = new AcbError(errorDesc, null);
        }
        InAppPurchaseManager.getInstance().onPurchaseFinished(purchase, acbError);
        finish();
    }

    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.logger.log("onActivityResult() " + requestCode + "," + resultCode + "," + data);
        // 10001 is the request code used when launching the buy intent
        if (requestCode != 10001) {
            deliverResult(null, "request_code_not_match");
            return;
        }
        // Without result data no response code can be read.
        if (data == null) {
            this.logger.log("Null data in IAB activity result.");
            deliverResult(null, "bad_response_received");
            return;
        }
        // The response code comes from the extras, separately from the activity resultCode. Both
        // are checked below.
        int responseCode = BillingUtils.getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        this.logger.log("onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        this.logger.log("Data Extras:" + data.getExtras());
        this.logger.log("- RESPONSE_CODE:", String.valueOf(responseCode));
        this.logger.log("- RESPONSE_INAPP_PURCHASE_DATA:", purchaseData);
        this.logger.log("- RESPONSE_INAPP_SIGNATURE:", dataSignature);
        // The account and last event id extras are logged here and passed into the PurchaseRecord
        // on success. The event id defaults to 0 when absent.
        this.logger.log("- KEY_ACCOUNT:" + data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT"));
        this.logger.log("- KEY_LAST_EVENT_ID:" + data.getLongExtra("com.google.android.finsky.analytics.LoggingContext.KEY_LAST_EVENT_ID", 0));
        this.logger.log("- KEY_USE_DEFAULT_LOGGER:" + data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_USE_DEFAULT_LOGGER"));
        this.logger.log("Expected item type: ", this.product.getProductType());
        // Success needs both Activity.RESULT_OK (-1) and response code 0. For example, a user
        // cancel returns resultCode 0, which takes this branch with the text for whatever response
        // code came back.
        if (resultCode != -1 || responseCode != 0) {
            String errMsg = BillingUtils.responseCodeToString(responseCode);
            this.logger.log("Payment failed:", errMsg);
            deliverResult(null, errMsg);
        } else if (purchaseData == null || dataSignature == null) {
            this.logger.log("BUG: either purchaseData or dataSignature is null.");
            deliverResult(null, "unknown_error");
        } else {
            JSONObject o;
            try {
                // The raw purchase data must parse as JSON. A parse failure is reported as
                // "bad_response_received" rather than as a success without a record.
                o = new JSONObject(purchaseData);
            } catch (JSONException e) {
                e.printStackTrace();
                deliverResult(null, "bad_response_received");
                return;
            }
            // The record gets the expected product type from the original request, the parsed
            // JSON, the raw data string, the signature, the account and the event id.
            deliverResult(new PurchaseRecord(this.product.getProductType(), o, purchaseData, dataSignature, data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT"), data.getLongExtra("com.google.android.finsky.analytics.LoggingContext.KEY_LAST_EVENT_ID", 0)), null);
        }
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // swallow the back key while the purchase flow runs
        if (keyCode == 4) {
            // Returning true consumes KEYCODE_BACK, so the screen is not closed by a back press
            // while a result is still pending.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
