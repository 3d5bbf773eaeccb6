/*
 * Turns a receipt verification result into a subscription record. It reads the "data" object from
 * the result's extra JSON and passes either a SubscriptionRecord or an error to the wrapped
 * callback.
 */
package com.solvivan.rocketclean;

import org.json.JSONObject;

final class DetailsCallback implements ResultCallback {
    final Inventory inventory;
    final ResultCallback callback;

    DetailsCallback(Inventory inventory2, ResultCallback resultCallback) {
        inventory = inventory2;
        callback = resultCallback;
    }

    @Override
    public final void onResult(Object obj, AcbError acbError) {
        ReceiptVerifier.VerifyResult verifyResult = (ReceiptVerifier.VerifyResult) obj;
        // A null result forwards the verifier's error unchanged.
        if (verifyResult == null) {
            callback.onResult(null, acbError);
            return;
        }
        JSONObject optJSONObject = verifyResult.extra.optJSONObject("data");
        if (optJSONObject != null) {
            callback.onResult(new SubscriptionRecord(optJSONObject), null);
        } else {
            callback.onResult(null, new AcbError("bad_response_received", "'data' is not object."));
        }
    }
}
