package com.bravoria.adadapter.NativeInterstitialAdapter.UI;

import android.app.Activity;
import android.view.View;

import com.bravoria.adadapter.R;

import java.util.Locale;

/**
 * Looks of a native ad shown full screen (AcbNativeInterstitialActivity): the layout style a
 * placement names, and in debug builds texts that replace the ad's title and body for checking
 * the layout.
 */
public final class NativeInterstitialUI {
    public static String debugTitle;
    public static String debugBody;

    private NativeInterstitialUI() {
    }

    /**
     * A style's container (with the close button) and content (the ad's slots) layouts.
     */
    public enum LayoutStyle {
        DEFAULT(R.layout.native_interstitial_container, R.layout.native_interstitial_content);

        public final int containerLayoutId;
        public final int contentLayoutId;

        LayoutStyle(int containerLayoutId, int contentLayoutId) {
            this.containerLayoutId = containerLayoutId;
            this.contentLayoutId = contentLayoutId;
        }

        /**
         * The style of the given name, in any case; DEFAULT for none or an unknown one.
         */
        public static LayoutStyle fromName(String name) {
            if (name != null) {
                for (LayoutStyle style : values()) {
                    if (style.name().equals(name.toUpperCase(Locale.ENGLISH))) {
                        return style;
                    }
                }
            }
            return DEFAULT;
        }
    }

    /**
     * The close button of a native ad shown full screen: it closes the screen.
     */
    public static final class CloseClickListener implements View.OnClickListener {
        private final Activity activity;

        public CloseClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }
}
