package com.bridazo.test.module.phoneboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.widget.ImageView;

import com.bridazo.test.main.BoostResultActivity;

/**
 * Fades the given view out over 170 ms, then opens the real-clean result with the scan total in
 * bytes and finishes the activity.
 */
final class PhoneBoostScanActivity$5 implements Runnable {
    final PhoneBoostScanActivity activity;
    final ImageView              view;

    PhoneBoostScanActivity$5(PhoneBoostScanActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        ObjectAnimator appIconHide = ObjectAnimator.ofFloat(view, "alpha", new float[]{1, 0});
        appIconHide.setDuration(170);
        appIconHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // totalSizeMb is in megabytes and is scaled to bytes for the extra. For example, 2
                // MB gives 2097152.
                activity.startActivity(new Intent(activity, BoostResultActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE",
                                "ENTER_BOOST_RESULT_TYPE_REAL_CLEAN")
                        .putExtra("INTENT_EXTRA_KEY_TOTAL_BOOST_SIZE_IN_BYTE", activity.totalSizeMb * 1024 * 1024)
                        .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));

                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        });
        appIconHide.start();
    }
}
