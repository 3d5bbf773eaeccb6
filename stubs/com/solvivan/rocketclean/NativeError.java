// Stand-in for the InMobi SDK, under the name the app code uses (the app inlines parts of the SDK):
// only the members the app calls. A native load answers on the main thread with a plain ad built
// from the placement id, or fails with NO_FILL for a placement id of 0 or less. No network.
package com.solvivan.rocketclean;

/**
 * InMobi's InMobiAdRequestStatus: a status code and its number.
 */
public class NativeError {
    public enum StatusCode {
        NO_FILL(1), REPETITIVE_LOAD(2), INTERNAL_ERROR(3);

        final int number;

        StatusCode(int number) {
            this.number = number;
        }
    }

    public final StatusCode statusCode;
    public final int code;

    public NativeError(StatusCode statusCode) {
        this.statusCode = statusCode;
        this.code = statusCode.number;
    }
}
