// Stand-in for the InMobi SDK, under the name the app code uses (the app inlines parts of the SDK):
// only the members the app calls.
package com.solvivan.rocketclean;

/**
 * InMobi's wrapper of an unexpected error inside the SDK, as it is reported.
 */
public class ErrorWrapper extends RuntimeException {
    public ErrorWrapper(Throwable cause) {
        super("InMobi SDK error", cause);
    }
}
