// Stand-in for the MoPub SDK: only the members the app calls. Loads answer on the main thread with a
// plain ad built from the ad unit id, or fail with NO_FILL for an empty id or one containing
// "invalid". No network.
package com.mopub.common.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import adstandin.StandIn;

public enum Drawables {
    NATIVE_PRIVACY_INFORMATION_ICON;

    public Drawable createDrawable(Context context) {
        return new BitmapDrawable(context.getResources(), StandIn.bitmap(0xFF9E9E9E, 30, 30));
    }
}
