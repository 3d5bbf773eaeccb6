/*
 * Routes a receipt verification result for a flow. Errors go straight to onVerifyFinished. START
 * flows and invalid receipts first consume the purchase, and VerifyResultCallback finishes with
 * the consume outcome, while valid receipts of other flows finish directly.
 */
package com.solvivan.rocketclean;

final class VerifyCallback implements ResultCallback {

    final InAppPurchaseManager manager;
    final PurchaseFlow request;
    final PurchaseRecord record;

    VerifyCallback(InAppPurchaseManager manager2, PurchaseFlow request2, PurchaseRecord record2) {
        manager = manager2;
        request = request2;
        record = record2;
    }

    @Override
    public final void onResult(Object result, AcbError error) {
        ReceiptVerifier.VerifyResult verifyResult = (ReceiptVerifier.VerifyResult) result;
        if (error != null) {
            manager.onVerifyFinished(request, record, verifyResult, error);
        } else if (request.request.type == PurchaseTask.TaskState.START || !verifyResult.valid) {
            new ConsumeTask(record).startConsume(new VerifyResultCallback(this, verifyResult));
        } else {
            manager.onVerifyFinished(request, record, verifyResult, null);
        }
    }
}
