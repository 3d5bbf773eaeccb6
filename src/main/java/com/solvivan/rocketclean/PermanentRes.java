package com.solvivan.rocketclean;

/**
 * Resources the permanent service module takes from the app: its launcher icon must be a real
 * bitmap in mipmap, which debug builds check at start-up.
 */
public final class PermanentRes {

    private PermanentRes() {
    }

    public static final class mipmap {
        public static final int ic_launcher = R.mipmap.ic_launcher;

        private mipmap() {
        }
    }
}
