package com.bravoria.adadapter.NativeInterstitialAdapter.UI;

import android.app.Activity;
import android.view.View;

/**
 * The close button of a native ad shown full screen: it closes the screen.
 */
public final class NativeInterstitialUI$1 implements View.OnClickListener {
    private final Activity activity;

    public NativeInterstitialUI$1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
