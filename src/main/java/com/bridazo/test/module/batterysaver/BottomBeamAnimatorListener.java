/*
 * Ends each downward sweep of the scan loop: it shows the bottom beam while it runs and hides it
 * afterwards. It then either restarts the top sweep while the scan is still running or, once the
 * scan has finished, fades out a view and opens the next screen. The choice of screen depends on
 * scannedPackages, and savedPower is passed along.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

import com.solvivan.rocketclean.AppCleanAnimationActivity;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.BitmapUtils;

final class BottomBeamAnimatorListener extends AnimatorListenerAdapter {
    final BatterySaverScanActivity activity;

    BottomBeamAnimatorListener(BatterySaverScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.scanBeamBottom.setVisibility(View.INVISIBLE);
        activity.scanIconBottom.setVisibility(View.INVISIBLE);
        if (activity.scanFinished) {
            View bottomView = activity.findViewById(R.id.el);
            // Slides the view up 7 dp while fading it to transparent; both animations run together
            // for 320 ms below.
            ObjectAnimator animY = ObjectAnimator.ofFloat(bottomView, "translationY", 0, -BitmapUtils.dpToPx(7));
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(bottomView, "alpha", 1f, 0);
            animAlpha.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // onPause only strips listeners from the beam animator, not from this fade, so
                    // a pause during the fade is caught here.
                    if (activity.paused) {
                        return;
                    }

                    // A null list (scan error) or an empty one means there is nothing to clean, so
                    // go straight to the finish screen.
                    if (activity.scannedPackages == null || activity.scannedPackages.isEmpty()) {
                        activity.startActivity(new Intent(activity, BatterySaverCleanFinishActivity.class));
                        activity.overridePendingTransition(0, 0);
                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, AppCleanAnimationActivity.class);
                        intent.putStringArrayListExtra("EXTRA_KEY_SCANNED_LIST", activity.scannedPackages);
                        intent.putExtra("EXTRA_KEY_SAVE_TIME", activity.savedPower);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(0, 0);
                        activity.finish();
                    }
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animY, animAlpha);
            set.setInterpolator(new FastOutSlowInInterpolator());
            set.setDuration(320).start();
        } else if (!activity.paused) {
            activity.startTopBeam();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.scanBeamBottom.setVisibility(View.VISIBLE);
        activity.scanIconBottom.setVisibility(View.VISIBLE);
    }
}
