/*
 * Runs an interactive security engine update. A non-cancelable checking dialog stays up while
 * SecurityEngineManager checks for updates. On success a switch to ability mode 2 starts, and its
 * progress, cancel, failure and completion each get their own dialog or toast. Each check round
 * creates a one-element boolean array that the checking dialog's button listener and the result
 * listener share, so a press made before the result arrives stops the switch from starting. Every
 * dialog shown goes through addDialog, and the owner's UpdateCallback hears the final outcome.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

import java.util.ArrayList;
import java.util.List;

public final class EngineUpdateChecker {
    /**
     * Holds the dialogs shown by this checker. Entries whose ManagedDialog no longer holds a
     * dialog are pruned on the next addDialog call, so this is not a full history.
     */
    public List<ManagedDialog> dialogs = new ArrayList<>();
    public Activity activity;
    /**
     * Gets onResult only after a switch completes; check failures, switch failures and a cancel
     * during the check never call it.
     */
    UpdateCallback callback;

    public EngineUpdateChecker(Activity activity, UpdateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public interface UpdateCallback {
        void onResult(boolean isShown);
    }

    /**
     * Starts one check round. It is also the retry entry point, so each call makes a fresh cancel
     * flag and confirm dialog rather than reusing the old round's.
     */
    static void checkEngineUpdate(EngineUpdateChecker checker) {
        // An array rather than a local boolean, so both listener objects share and see one mutable
        // value.
        boolean[] isCheckCanceled = {false};


        ConfirmDialog dialog = new ConfirmDialog(checker.activity);
        // Back press cannot close the checking dialog, so the only way out is its button, which
        // sets the cancel flag.
        dialog.makeNonCancelable();
        dialog.positiveListener = new CheckCancelListener(checker, isCheckCanceled, dialog);
        dialog.show();
        checker.addDialog(dialog);

        SecurityEngineManager.ScanManagerHolder.getInstance();
        // Results arrive through UpdateCheckResultListener, which dismisses the checking dialog
        // whatever the outcome.
        SecurityEngineManager.checkEngineUpdateInfo(new UpdateCheckResultListener(checker, dialog, isCheckCanceled));
    }

    /**
     * Prunes first, then appends the dialog unless it is already listed. Example: with [A
     * dismissed, B showing], adding C leaves [B, C] and adding B leaves [B]. Stale entries are
     * gathered in a separate list because removing from dialogs inside the for-each loop would
     * throw ConcurrentModificationException.
     */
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

    /**
     * Button listener that only dismisses its message dialog.
     */
    public static final class MessageDismissListener implements DialogInterface.OnClickListener {
        final EngineUpdateChecker checker;
        final MessageDialog dialog;

        public MessageDismissListener(EngineUpdateChecker engineUpdateChecker, MessageDialog messageDialog) {
            this.checker = engineUpdateChecker;
            this.dialog = messageDialog;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            this.dialog.dismiss();
        }
    }

    /**
     * Button listener that closes its message dialog and then starts a whole new check round
     * through checkEngineUpdate, not just a new switch.
     */
    public static final class RetryClickListener implements DialogInterface.OnClickListener {
        final MessageDialog dialog;
        final EngineUpdateChecker checker;

        public RetryClickListener(EngineUpdateChecker engineUpdateChecker, MessageDialog messageDialog) {
            this.checker = engineUpdateChecker;
            this.dialog = messageDialog;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            this.dialog.dismiss();
            EngineUpdateChecker.checkEngineUpdate(this.checker);
        }
    }

    /**
     * Attached to the checking dialog's button. It sets the shared flag and closes the dialog, but
     * leaves the running check alone, so a result still arrives later.
     */
    static final class CheckCancelListener implements DialogInterface.OnClickListener {
        final EngineUpdateChecker checker;
        final boolean[] isCheckCanceled;
        final ConfirmDialog dialog;

        CheckCancelListener(EngineUpdateChecker engineUpdateChecker, boolean[] isCheckCanceled, ConfirmDialog confirmDialog) {
            this.checker = engineUpdateChecker;
            this.isCheckCanceled = isCheckCanceled;
            this.dialog = confirmDialog;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            // Takes effect only if set before the result arrives; onCheckSucceeded reads it and
            // onCheckFailed does not.
            isCheckCanceled[0] = true;
            dialog.dismiss();
        }
    }

    static final class UpdateCheckResultListener implements SecurityEngineManager.UpdateCheckListener {
        final EngineUpdateChecker checker;
        final ConfirmDialog dialog;
        final boolean[] isCheckCanceled;

        UpdateCheckResultListener(EngineUpdateChecker engineUpdateChecker, ConfirmDialog confirmDialog, boolean[] isCheckCanceled) {
            this.checker = engineUpdateChecker;
            this.dialog = confirmDialog;
            this.isCheckCanceled = isCheckCanceled;
        }

        @Override
        public final void onCheckFailed(int i, String str) {
            dialog.dismiss();
            // Code 1 closes the checking dialog and shows no message. Any other code shows a
            // one-button notice whose button only closes it, with no retry and no callback.
            if (i != 1) {
                final MessageDialog messageDialog = new MessageDialog(checker.activity, checker.activity.getString(R.string.a53), checker.activity.getString(R.string.a52), checker.activity.getString(R.string.y5), null);
                messageDialog.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        messageDialog.dismiss();
                    }
                };
                messageDialog.show();
                checker.addDialog(messageDialog);
            }
        }

        @Override
        public final void onCheckSucceeded(HSSecurityEngineInfo hsSecurityEngineInfo) {
            dialog.dismiss();

            // After a cancel pressed during the check, the update found here is dropped silently,
            // with no switch and no callback.
            if (!isCheckCanceled[0]) {
                SecurityEngineManager manager = SecurityEngineManager.ScanManagerHolder.getInstance();
                // The listener keeps per-switch state. progressDialog appears on the first
                // progress report, isDownloadCanceled flips when its button is pressed, and
                // loadingDialog covers the wait between that press and the switch's final report.
                manager.switchToAbilityMode(2, new SecurityEngineManager.AbilityModeListener() {
                    ProgressDialog progressDialog;
                    EngineUpdatingDialog loadingDialog;
                    boolean isDownloadCanceled;

                    @Override
                    public final void onProgress(int i) {
                        // After a cancel, the progress dialog stays closed even if more progress
                        // reports arrive.
                        if (isDownloadCanceled) {
                            return;
                        }
                        // Built lazily, so a switch that ends without any progress report never
                        // shows it.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(checker.activity, checker.activity.getString(R.string.a4z));
                            progressDialog.makeNonCancelable();
                            // The progress dialog's only button cancels. It swaps the progress
                            // dialog for a non-cancelable EngineUpdatingDialog and asks the
                            // manager to cancel the switch; onSwitchCompleted or onSwitchFailed
                            // later closes the loading dialog.
                            progressDialog.positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    isDownloadCanceled = true;
                                    progressDialog.dismiss();
                                    loadingDialog = new EngineUpdatingDialog(checker.activity);
                                    loadingDialog.makeNonCancelable();
                                    loadingDialog.show();
                                    checker.addDialog(loadingDialog);
                                    SecurityEngineManager.ScanManagerHolder.getInstance().cancelSwitch();
                                }
                            };
                            progressDialog.makeNonCancelable();
                            progressDialog.show();
                            checker.addDialog(progressDialog);
                        }
                        // Example: onProgress(40) formats R.string.a58 with 40 for the text and
                        // sets the bar to 40.
                        progressDialog.setProgressText(checker.activity.getString(R.string.a58, i));
                        progressDialog.setProgress(i);
                    }

                    @Override
                    public final void onSwitchFailed(int i, String str) {
                        // Either dialog may be open or null, depending on whether progress arrived
                        // and whether the user canceled, so both are checked.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Any code except 1 shows a two-button message. Its first button restarts
                        // from checkEngineUpdate, a fresh check rather than a direct re-switch,
                        // and its second button only closes. Code 1 shows nothing.
                        if (i != 1) {
                            final MessageDialog messageDialog = new MessageDialog(checker.activity, checker.activity.getString(R.string.a4w), checker.activity.getString(R.string.a4u), checker.activity.getString(R.string.a4v), checker.activity.getString(R.string.d9));
                            messageDialog.positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    messageDialog.dismiss();
                                    EngineUpdateChecker.checkEngineUpdate(checker);
                                }
                            };
                            messageDialog.negativeListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    messageDialog.dismiss();
                                }
                            };
                            messageDialog.makeNonCancelable();
                            messageDialog.show();
                            checker.addDialog(messageDialog);
                        }
                    }

                    @Override
                    public final void onSwitchCompleted(HSSecurityEngineInfo hsSecurityEngineInfo) {
                        // A canceled switch that still completes is reported as success. The
                        // loading dialog closes, a long toast shows (1 is Toast.LENGTH_LONG) and
                        // onResult(true) fires at once.
                        if (isDownloadCanceled) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(checker.activity.getApplicationContext(), checker.activity.getString(R.string.a56), 1).show();
                            checker.callback.onResult(true);
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Normal completion shows a non-cancelable message with the engine's
                            // database version. onResult(true) waits until its button is pressed,
                            // and a second toast shows first.
                            final MessageDialog messageDialog = new MessageDialog(checker.activity, checker.activity.getString(R.string.a5f), checker.activity.getString(R.string.a5e, hsSecurityEngineInfo.getDatabaseVersion()), checker.activity.getString(R.string.y5), null);
                            messageDialog.makeNonCancelable();
                            messageDialog.positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    messageDialog.dismiss();
                                    Toast.makeText(checker.activity.getApplicationContext(), checker.activity.getString(R.string.a5d, checker.activity.getString(R.string.a_7)), 1).show();
                                    checker.callback.onResult(true);
                                }
                            };
                            messageDialog.show();
                            checker.addDialog(messageDialog);
                        }
                    }
                });
            }
        }
    }

    /**
     * A switch listener with the same progress and cancel flow as the one in UpdateCheckResultListener. It
     * reports onResult(false) and offers no retry on failure.
     */
    public static final class EngineSwitchListener implements SecurityEngineManager.AbilityModeListener {
        EngineUpdatingDialog loadingDialog;
        ProgressDialog progressDialog;
        boolean isDownloadCanceled;
        final EngineUpdateChecker checker;

        public EngineSwitchListener(EngineUpdateChecker engineUpdateChecker) {
            this.checker = engineUpdateChecker;
        }

        @Override
        public final void onProgress(int i) {
            if (isDownloadCanceled) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(checker.activity, checker.activity.getString(R.string.a51));
                progressDialog.makeNonCancelable();
                progressDialog.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        isDownloadCanceled = true;
                        progressDialog.dismiss();
                        loadingDialog = new EngineUpdatingDialog(checker.activity);
                        loadingDialog.makeNonCancelable();
                        loadingDialog.show();
                        checker.addDialog(loadingDialog);
                        SecurityEngineManager.ScanManagerHolder.getInstance().cancelSwitch();
                    }
                };
                progressDialog.show();
                checker.addDialog(progressDialog);
            }
            progressDialog.setProgressText(checker.activity.getString(R.string.a58, i));
            progressDialog.setProgress(i);
        }

        @Override
        public final void onSwitchFailed(int i, String str) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (i != 1) {
                // Failure here shows only the one-button notice, with no retry offered; code 1
                // shows nothing.
                final MessageDialog messageDialog = new MessageDialog(checker.activity, checker.activity.getString(R.string.a53), checker.activity.getString(R.string.a52), checker.activity.getString(R.string.y5), null);
                messageDialog.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        messageDialog.dismiss();
                    }
                };
                messageDialog.show();
                checker.addDialog(messageDialog);
            }
        }

        @Override
        public final void onSwitchCompleted(HSSecurityEngineInfo hsSecurityEngineInfo) {
            // Called first, before any dialog is closed, and with false in both branches.
            checker.callback.onResult(false);
            if (isDownloadCanceled) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(checker.activity.getApplicationContext(), checker.activity.getString(R.string.a56), 1).show();
            } else if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
