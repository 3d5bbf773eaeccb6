// Stand-in for the MoPub SDK: only the members the app calls. Loads answer on the main thread with a
// plain ad built from the ad unit id, or fail with NO_FILL for an empty id or one containing
// "invalid". No network.
package com.mopub.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * Opens a URL the way the supported actions allow; here only in the device's browser.
 */
public final class UrlHandler {
    private final EnumSet<UrlAction> actions;

    UrlHandler(EnumSet<UrlAction> actions) {
        this.actions = actions;
    }

    public void handleUrl(Context context, String url) {
        if (url == null || !actions.contains(UrlAction.OPEN_NATIVE_BROWSER)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }

    public static final class Builder {
        private final EnumSet<UrlAction> actions = EnumSet.noneOf(UrlAction.class);

        public Builder withSupportedUrlActions(UrlAction... supported) {
            actions.addAll(Arrays.asList(supported));
            return this;
        }

        public UrlHandler build() {
            return new UrlHandler(actions);
        }
    }
}
