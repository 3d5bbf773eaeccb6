/*
 * Passed to ConsumeTask.startConsume; it finishes verification with the earlier verify result
 * together with whatever error the consume step returns.
 */
package com.solvivan.rocketclean;

final class VerifyResultCallback implements ResultCallback {

    final VerifyCallback outer;
    final ReceiptVerifier.VerifyResult result;

    VerifyResultCallback(VerifyCallback outer2, ReceiptVerifier.VerifyResult result2) {
        outer = outer2;
        result = result2;
    }

    @Override
    public final void onResult(Object result3, AcbError error) {
        outer.manager.onVerifyFinished(outer.request, outer.record, result, error);
    }
}
