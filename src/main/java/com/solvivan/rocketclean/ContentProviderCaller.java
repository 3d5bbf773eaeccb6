/*
 * Calls a content provider method and retries while it replies null, either on the caller's thread
 * or posted to a shared handler thread.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public final class ContentProviderCaller {

    /**
     * Makes up to three calls and sleeps 3 ms after each null result. Then it makes one final call
     * and returns that result, null or not, so there are up to four calls in all. A security,
     * state or argument exception from any call gives null, and any other exception propagates.
     */
    final public static Bundle callProvider(Context context,
                                            Uri uri,
                                            String method,
                                            String arg,
                                            Bundle extras) {
        Bundle localBundle;
        if ((context == null) || (uri == null)) {
            localBundle = null;
        } else {
            try {
                for (int i = 0; i < 3; i++) {

                    if((localBundle = context.getApplicationContext().getContentResolver().call(uri, method, arg, extras)) != null) {
                        return localBundle;
                    } else {
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                localBundle = context.getApplicationContext().getContentResolver().call(uri, method, arg, extras);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                localBundle = null;
            }
        }
        return localBundle;
    }


    /**
     * Runs callProvider later on EventConfigHandler's handler with a null arg. The result is
     * dropped, so the caller never learns whether the call succeeded.
     */
    public static void callProviderAsync(final Context context, final Uri uri, final String method, final Bundle extras) {
        EventConfigHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callProvider(context, uri, method, null, extras);
            }
        });
    }
}
