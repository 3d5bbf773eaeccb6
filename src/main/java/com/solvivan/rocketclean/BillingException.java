/*
 * Checked exception that carries an AcbError as its public result.
 */
package com.solvivan.rocketclean;

// 项目异常
public final class BillingException extends Exception {
    public final AcbError result;

    public BillingException(AcbError result) {
        this.result = result;
    }
}
