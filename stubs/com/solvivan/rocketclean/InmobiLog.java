// Stand-in for the InMobi SDK, under the name the app code uses (the app inlines parts of the SDK):
// only the members the app calls. A native load answers on the main thread with a plain ad built
// from the placement id, or fails with NO_FILL for a placement id of 0 or less. No network.
package com.solvivan.rocketclean;

import android.util.Log;

/**
 * InMobi's internal logger.
 */
public final class InmobiLog {
    public static final class Level {
        public static final int ERROR = 1;
        public static final int DEBUG = 2;

        private Level() {
        }
    }

    private InmobiLog() {
    }

    public static void log(int level, String message) {
        if (level == Level.ERROR) {
            Log.e("InMobi", message);
        } else {
            Log.d("InMobi", message);
        }
    }
}
