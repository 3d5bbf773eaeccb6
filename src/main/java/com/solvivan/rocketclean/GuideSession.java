/*
 * Process-wide holder for the lock guide's state: the selected packages and the password chosen
 * during setup (source) with its lock type. getInstance creates the single instance lazily with
 * double-checked locking on a volatile field. launchAppLock commits the work in order:
 * reportSource saves the lock type and password, saveSelected adds the packages to the locked list
 * and empties the set, AppLockHomeActivity is started, and the singleton is dropped.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GuideSession {
    static volatile GuideSession instance;

    /**
     * Defaults to 101, so reportSource saves a pattern unless setSource chose another type.
     */
    private int sourceType = 101;
    Set<String> selectedPackages = new HashSet<>();
    String source = "";

    private GuideSession() {
    }

    public static GuideSession getInstance() {
        if (instance == null) {
            synchronized (GuideSession.class) {
                if (instance == null) {
                    instance = new GuideSession();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a copy, so callers cannot change the session's set through it.
     */
    Set<String> getSelectedPackages() {
        return new HashSet<>(selectedPackages);
    }

    void saveSelected() {
        ArrayList<String> result = new ArrayList<>();
        for (String pkg : selectedPackages) {
            result.add(pkg);
        }
        AppLockPrefs.addLockedPackages(result);

        selectedPackages.clear();
    }


    /**
     * Must run after setSource; the entrance extra is forwarded only when non-empty.
     */
    void launchAppLock(ToolbarBaseActivity activity) {
        reportSource();

        saveSelected();

        Intent i = new Intent(activity, AppLockHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);

        String entrance = activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        if (!TextUtils.isEmpty(entrance)) {
            i.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
        }

        activity.startActivity(i);

        activity.finish();

        // Clearing the instance makes the next getInstance start with an empty selection and
        // default source.
        instance = null;
    }

    void setSource(String source, int type) {
        this.source = source;
        this.sourceType = type;
    }

    void reportSource() {
        // The source is the password entered during setup and its type the lock type: 101 saves
        // a pattern and 102 a PIN. Other types save nothing, but the unlock token is still set.
        switch (sourceType) {
            case 101: {
                AppLockPrefs.setLockType(101);
                AppLockPrefs.setPattern(source);
            } break;
            case 102: {
                AppLockPrefs.setLockType(102);
                AppLockPrefs.setPin(source);
            } break;
            default:
                break;
        }
        AppLockUnlockActivity.setLastUnlockToken(AppSession.getSessionId());
    }
}
