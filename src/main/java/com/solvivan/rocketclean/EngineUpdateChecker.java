package com.solvivan.rocketclean;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity that hosts every dialog in the update flow and the callback that reports how
 * the flow ended.
 */
public final class EngineUpdateChecker {
    public List<ManagedDialog> dialogs = new ArrayList<>();
    public Activity activity;
    UpdateCallback callback;

    public EngineUpdateChecker(Activity activity, UpdateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public interface UpdateCallback {
        void onResult(boolean isShown);
    }

    /**
     * Shows a non-cancelable wait dialog whose button sets the shared one-element cancel flag,
     * then starts the check. The check's listener reads the same array, so it sees the button's
     * effect.
     */
    static void checkEngineUpdate(EngineUpdateChecker checker) {
        boolean[] isCheckCanceled = {false};


        ConfirmDialog dialog = new ConfirmDialog(checker.activity);
        dialog.makeNonCancelable();
        dialog.positiveListener = new EngineUpdateChecker$3(checker, isCheckCanceled, dialog);
        dialog.show();
        checker.addDialog(dialog);

        SecurityEngineManager.ScanManagerHolder.getInstance();
        SecurityEngineManager.checkEngineUpdateInfo(new EngineUpdateChecker$4(checker, dialog, isCheckCanceled));
    }

    public final void addDialog(ManagedDialog dialog) {
        List list = new ArrayList();
        for (ManagedDialog next : dialogs) {
            if (!next.isShowing()) {
                list.add(next);
            }
        }
        dialogs.removeAll(list);
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }
}
