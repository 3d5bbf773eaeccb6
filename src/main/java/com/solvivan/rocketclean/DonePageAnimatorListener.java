/*
 * When an animation ends, formats the size of the last junk clean, opens the promote screen
 * through ResultNotifier with three strings including that size, then finishes the held
 * JunkResultActivity.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class DonePageAnimatorListener extends AnimatorListenerAdapter {
    private final JunkResultActivity activity;

    public DonePageAnimatorListener(JunkResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        FormattedSize formattedSize = new FormattedSize(JunkCleanStore.getLastCleanJunkSize());
        ResultNotifier.startPromoteActivity3(activity, "JunkClean", activity.getString(R.string.oq), activity.getString(R.string.y7), activity.getString(R.string.w3, formattedSize.text));
        activity.finish();
    }
}
