// Stand-in for the InMobi SDK, under the name the app code uses (the app inlines parts of the SDK):
// only the members the app calls. A native load answers on the main thread with a plain ad built
// from the placement id, or fails with NO_FILL for a placement id of 0 or less. No network.
package com.solvivan.rocketclean;

import android.content.Context;

import java.util.Map;

import adstandin.StandIn;

/**
 * InMobi's ad unit controllers: a controller loads its request and reports to the internal
 * listener on the main thread.
 */
public final class AdControllerFactory {
    private AdControllerFactory() {
    }

    public static Controller create(Context context, InmobiAdRequest request, InmobiNative.InternalListener listener, int type) {
        return new Controller(context, request, listener);
    }

    public static final class Controller {
        private Context context;
        private final InmobiAdRequest request;
        private final InmobiNative.InternalListener listener;
        private ContextTypes.MonetizationContext monetizationContext;
        public boolean fromCache;
        public String keywords;
        public Map<String, String> extras;

        Controller(Context context, InmobiAdRequest request, InmobiNative.InternalListener listener) {
            this.context = context;
            this.request = request;
            this.listener = listener;
            this.monetizationContext = request.monetizationContext;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setMonetizationContext(ContextTypes.MonetizationContext monetizationContext) {
            this.monetizationContext = monetizationContext;
        }

        public ContextTypes.MonetizationContext getMonetizationContext() {
            return monetizationContext;
        }

        public void load() {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (request.placementId > 0) {
                        listener.onLoadSucceeded();
                    } else {
                        listener.onLoadFailed(new NativeError(NativeError.StatusCode.NO_FILL));
                    }
                }
            });
        }
    }
}
