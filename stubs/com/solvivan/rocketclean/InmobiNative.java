// Stand-in for the InMobi SDK, under the name the app code uses (the app inlines parts of the SDK):
// only the members the app calls. A native load answers on the main thread with a plain ad built
// from the placement id, or fails with NO_FILL for a placement id of 0 or less. No network.
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import adstandin.StandIn;

/**
 * InMobi's InMobiNative. The app inlines its load(), so the fields that method reads are public.
 */
public class InmobiNative {
    public static final String TAG = "InMobiNative";

    /**
     * The SDK's own listener between the controller and the app's listener.
     */
    public final class InternalListener {
        public void onLoadSucceeded() {
            loadSucceeded = true;
            if (listener != null) {
                listener.onAdLoadSucceeded(InmobiNative.this);
            }
        }

        public void onLoadFailed(NativeError error) {
            if (listener != null) {
                listener.onAdLoadFailed(InmobiNative.this, error);
            }
        }
    }

    public final long placementId;
    public final WeakReference<Context> contextRef;
    public InmobiNativeListener listener;
    public final InternalListener internalListener = new InternalListener();
    public boolean preloadEnabled;
    public boolean loadSucceeded;
    public AdControllerFactory.Controller controller;
    public Map<String, String> extras = new HashMap<>();
    public String keywords;
    private final Map<String, String> trackedEvents = new HashMap<>();
    private boolean impressed;

    public InmobiNative(Context context, long placementId, InmobiNativeListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.placementId = placementId;
        this.listener = listener;
    }

    public void trackEvent(String event, String value) {
        trackedEvents.put(event, value);
    }

    public String getAdTitle() {
        return loadSucceeded ? String.valueOf(placementId) : null;
    }

    public String getAdDescription() {
        return loadSucceeded ? "InMobi ad " + placementId : null;
    }

    public String getAdCtaText() {
        return loadSucceeded ? "Install" : null;
    }

    public String getAdIconUrl() {
        Context context = contextRef.get();
        return loadSucceeded && context != null ? StandIn.iconFile(context) : null;
    }

    /**
     * The ad's main view, here an image of the given width; handing it out counts as the ad's
     * impression, which the listener hears once.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onAdImpressed(this);
        }
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(StandIn.bitmap(StandIn.IMAGE_COLOR, Math.max(1, width), Math.max(1, width * 9 / 16)));
        return view;
    }

    /**
     * A click on the ad: the listener hears it (the landing page is not opened here).
     */
    public void reportAdClickAndOpenLandingPage() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void destroy() {
        listener = null;
        controller = null;
    }
}
