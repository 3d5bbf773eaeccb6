/*
 * Ends the animation chain by opening BatterySaverDoneActivity with the package count and closing
 * this screen, or defers that to onResume when the activity is paused.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

final class OpenResultActivityListener extends AnimatorListenerAdapter {
    final ScanFadeOutListener parent;

    OpenResultActivityListener(ScanFadeOutListener scanFadeOutListener) {
        parent = scanFadeOutListener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Four parent hops reach StartAnimationRunnable's activity; when it is paused, only the
        // flag is set.
        if (parent.parent.parent.parent.activity.paused)
            parent.parent.parent.parent.activity.resultPending = true;
        else {
            Intent intent = new Intent(parent.parent.parent.parent.activity, BatterySaverDoneActivity.class);
            intent.putExtra("INTENT_EXTRA_APP_SIZE", parent.parent.parent.parent.activity.scannedPackages.size());
            parent.parent.parent.parent.activity.startActivity(intent);
            // Zero resources for both arguments turn off the transition animation between the two
            // screens.
            parent.parent.parent.parent.activity.overridePendingTransition(0, 0);
            parent.parent.parent.parent.activity.finish();
        }
    }
}
