// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// Loads answer on the main thread with a plain ad built from the placement id, or with
// AdError.NO_FILL for an empty id or one containing "invalid". No network.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
