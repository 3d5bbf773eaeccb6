/*
 * Native ad adapter that takes all SDK setup and ad loading from AdmobNativeAdapter and changes
 * only its placement's cache settings.
 */
package com.bravoria.adadapter.AdxNativeAdapter;

import android.content.Context;

import com.bravoria.adadapter.AcbAdPlacement;
import com.bravoria.adadapter.AdmobNativeAdapter.AdmobNativeAdapter;

public class AdxNativeAdapter extends AdmobNativeAdapter {

    public AdxNativeAdapter(Context context, AcbAdPlacement acbAdPlacement) {
        super(context, acbAdPlacement);
    }

    public static boolean initSDK(Context context) {
        return AdmobNativeAdapter.initSDK(context);
    }

    @Override
    public final void configureCache() {
        // These fixed values replace the inherited cache settings.
        adPlacement.setCacheConfig(3600, 20, 1);
    }
}
