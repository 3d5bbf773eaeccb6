/*
 * Verifies one purchase receipt against a remote endpoint and reports a VerifyResult or an
 * AcbError through a callback. startVerify records a Handler on the calling thread, then builds a
 * JSON body on the shared worker looper and calls sendRequest there. sendRequest runs the HTTP
 * POST and maps the reply's meta code to an outcome. deliver posts that outcome back to the
 * recorded handler, so the callback runs on the thread that started the check. Subscriptions send
 * a shorter body to the URL with "_detail" appended.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 检验收据
final class ReceiptVerifier {
    final PurchaseRecord purchase;
    final Logger logger;
    ResultCallback<VerifyResult> callback;
    /**
     * Set by startVerify; while it is null, deliver calls the callback directly on the current
     * thread.
     */
    private Handler handler;

    final Context context;

    ReceiptVerifier(Context context, PurchaseRecord purchase, ResultCallback<VerifyResult> callback) {
        this.context = context;
        this.purchase = purchase;
        this.callback = callback;
        this.logger = new Logger(context, getClass().getSimpleName());
    }
    /**
     * A non-empty channel replaces both configured endpoints and is used as the URL itself.
     * Subscription checks append "_detail" to whatever this returns, channel values included.
     */
    static String getVerifyUrl() {
        String parameter;
        if (TextUtils.isEmpty(AppRuntime.getChannel())) {
            if (CommonUtils.isDebuggable(AppRuntime.getContext())) {
                parameter = ConfigReader.getString("", new String[]{"libIAP", "TestVerifyUrl"});
            } else {
                parameter = ConfigReader.getString("", new String[]{"libIAP", "VerifyUrl"});
            }
        } else {
            parameter = AppRuntime.getChannel();
        }
        return parameter;
    }

    /**
     * Every call in this class passes either a result with a null error, or a null result with an
     * error.
     */
    private void deliver(final VerifyResult VerifyResult, final AcbError error) {
        if (this.callback != null) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    public final void run() {
                        callback.onResult(VerifyResult, error);
                    }
                });
            } else {
                this.callback.onResult(VerifyResult, error);
            }
        }
    }

    /**
     * Builds the error from key and message, and attaches the raw response JSON under "response"
     * when there is one, so the callback can inspect what the server sent.
     */
    private void fail(String key, String message, Object object) {
        AcbError reportError = new AcbError(key, message);
        if (object != null) {
            reportError.putUserInfo("response", object);
        }
        deliver(null, reportError);
    }

    /**
     * Reads the status right after execute(), so execute must finish the request before returning;
     * startVerify therefore calls this on the worker looper rather than the caller's thread.
     */
    final void sendRequest(String Url, JSONObject params) {
        this.logger.log("connecting with", Url, "(", params, ") sku:", this.purchase.productId2, Thread.currentThread().getName());
        BillingConfig request = new BillingConfig(Url, HttpConstants2.HttpMethod.POST, params);
        request.execute();
        HttpRequest3.ResponseStatus status = request.getStatus();
        if (status == HttpRequest3.ResponseStatus.SUCCESS) {
            JSONObject resultPayload = request.getResponseJson();
            // A success status without a parseable JSON body still fails, with the status message
            // carried in the error.
            if (resultPayload == null) {
                fail("bad_response_received", request.statusMessage + " Server Response Json is null", null);
            } else {
                // 解析返回值
                this.logger.log("connection succeeded, body:", resultPayload.toString());
                JSONObject meta;
                int code;
                try {
                    // The reply must carry meta.code as an int; a missing meta object or a
                    // non-integer code is reported as bad_response_received with the whole body
                    // attached.
                    meta = resultPayload.getJSONObject("meta");
                    code = meta.getInt("code");
                } catch (JSONException ex) {
                    fail("bad_response_received", request.statusMessage + "Server Response Json exception:" + ex.getMessage(), resultPayload);
                    return;
                }
                this.logger.log("meta code:", String.valueOf(code));
                // Code 200 is valid unless success_type says NeedRetry (any case), which becomes a
                // failure; e.g. {"meta":{"code":200}} yields VerifyResult(valid=true) with the
                // expiry taken from the request.
                if (code == 200) {
                    String successType = meta.optString("success_type");
                    this.logger.log("response:", successType);
                    if ("NeedRetry".equalsIgnoreCase(successType)) {
                        fail("bad_response_received", successType, resultPayload);
                        return;
                    }
                    deliver(new VerifyResult(true, request.getExpiryMillis(), resultPayload), null);
                } else if (code == 400) {
                    String errorType = meta.optString("error_type");
                    if ("ParameterError".equalsIgnoreCase(errorType)) {
                        fail("developer_error", errorType, resultPayload);
                        return;
                    } else if ("ReceiptInvalid".equalsIgnoreCase(errorType)) {
                        deliver(new VerifyResult(false, 0, resultPayload), null);
                        return;
                    } else {
                        fail("bad_response_received", "meta=400 Server Response Error:" + errorType, resultPayload);
                        return;
                    }
                } else if (code == 500) {
                    fail("bad_response_received", "meta=500 Server Internal error", resultPayload);
                    return;
                }
                // Any other meta code, such as 302, ends here without calling the callback.
                return;
            }
        } else if (status == HttpRequest3.ResponseStatus.FAILURE) {
            AcbError error = request.getError();
            this.logger.log("connection failed: " + error);
            if (error == null) {
                error = new AcbError("bad_response_received", request.errorDetail);
            }
            deliver(null, error);
        }
    }

    /**
     * The Handler is created here, on the caller's thread, which therefore needs a Looper. JSON
     * put failures on the worker are only logged, so a partial body is still sent.
     */
    final void startVerify(final boolean subscription) {
        this.handler = new Handler();
        new Handler(BillingUtils.getWorkerLooper()).post(new Runnable() {
            public final void run() {
                if (subscription) {
                    ReceiptVerifier verifier = ReceiptVerifier.this;
                    Map<String, String> data = new HashMap();
                    data.put("receipt_data", verifier.purchase.purchaseJson);
                    data.put("product_id",verifier.purchase.productId2);
                    data.put("receipt_signature", verifier.purchase.signature);
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("platform", "Android");
                        payload.put("source", "google");
                        payload.put("receipt", new JSONObject(data));
                        payload.put("bundle_id", verifier.context.getPackageName());
                    } catch (JSONException ex) {
                        verifier.logger.log("err:" + ex.getMessage());
                    }
                    // Subscription bodies omit account, event id, user info and customer id, and
                    // go to the endpoint with "_detail" appended.
                    verifier.sendRequest(getVerifyUrl()+"_detail", payload);
                    return;
                }
                ReceiptVerifier verifier = ReceiptVerifier.this;
                Map<String, String> receiptObject = new HashMap<String, String>();
                receiptObject.put("receipt_data", verifier.purchase.purchaseJson);
                receiptObject.put("product_id",verifier.purchase.productId2);
                receiptObject.put("receipt_signature", verifier.purchase.signature);
                JSONObject receipt = new JSONObject(receiptObject);
                JSONObject payload = new JSONObject();
                try {

                    payload.put("device_id", "");
                    // google_account and google_event_id come from orderSignature and
                    // serverTimestamp, the same fields PurchaseStore saves under those column
                    // names.
                    payload.put("google_account", verifier.purchase.orderSignature);
                    payload.put("google_event_id", verifier.purchase.serverTimestamp);
                    payload.put("platform", "Android");
                    payload.put("source", "google");
                    payload.put("receipt", receipt);
                    payload.put("bundle_id", verifier.context.getPackageName());
                    if (verifier.purchase.getUserInfo() != null) {
                        payload.put("user_info", verifier.purchase.getUserInfo());
                    }
                    // customer_user_id is sent only after AppRuntime has started and has a key.
                    if (AppRuntime.isStarted() && AppRuntime.getAppKey() != null) {
                        payload.put("customer_user_id", AppRuntime.getAppKey());
                    }
                } catch (JSONException ex2) {
                    verifier.logger.log("err:" + ex2.getMessage());
                }
                verifier.sendRequest(getVerifyUrl(), payload);
            }
        });
    }

    /**
     * Outcome of a completed check: either valid, with the expiry from the HTTP request and the
     * full response as extra, or invalid with expiry 0. The private constructor means only
     * ReceiptVerifier creates it.
     */
    static final class VerifyResult {
        final boolean valid;
        final JSONObject extra;
        final long expiry;

        private VerifyResult(boolean valid, long expiry, JSONObject extra) {
            this.valid = valid;
            this.expiry = expiry;
            this.extra = extra;
        }

        public final String toString() {
            return getClass().getSimpleName() + "(valid=" + this.valid + ",on=" + this.expiry + ",extra=" + this.extra + ")";
        }
    }
}
