/*
 * It writes the count and time keys in "optimizer_shake_boost_content" that ShakeBoostPromoteRule
 * reads. Each launch therefore moves the rule toward its display limit and restarts its wait
 * interval.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens MainActivity with the given labels, then records the launch.
 */
public final class ShakeBoostPromoteLauncher implements ContentLauncher {
    @Override public String getName() {
        return "ShakeBoostPromote";
    }

    @Override public void launch(Activity activity, String moduleName, String origin,
                                 String toolbarTitle,
                                 CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent(activity, com.bridazo.test.main.MainActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", origin);
        activity.startActivity(intent);
        // Passing 0, 0 turns off the transition animation for this start.
        activity.overridePendingTransition(0, 0);
        PreferenceStore2 store =
                PreferenceStore2.openStore(AppContext.getContext(), "optimizer_shake_boost_content");

        // Read-add-write increment that starts from 0. It is done after startActivity, so a start
        // that throws records nothing.
        store.putInt("PREF_KEY_SHAKE_BOOST_CONTENT_HAS_PROMOTED_COUNT",
                store.getInt("PREF_KEY_SHAKE_BOOST_CONTENT_HAS_PROMOTED_COUNT", 0) + 1);
        // Timestamp the rule subtracts from the current time for its interval check.
        store.putLong("PREF_KEY_SHAKE_BOOST_CONTENT_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }
}
