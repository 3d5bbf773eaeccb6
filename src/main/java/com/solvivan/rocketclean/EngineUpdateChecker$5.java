package com.solvivan.rocketclean;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

/**
 * A switch listener with the same progress and cancel flow as the one in EngineUpdateChecker$4. It
 * reports onResult(false) and offers no retry on failure.
 */
public final class EngineUpdateChecker$5 implements SecurityEngineManager.AbilityModeListener {
    LoadingDialog2 loadingDialog;
    ProgressDialog progressDialog;
    boolean isDownloadCanceled;
    final EngineUpdateChecker checker;

    public EngineUpdateChecker$5(EngineUpdateChecker engineUpdateChecker) {
        this.checker = engineUpdateChecker;
    }

    @Override
    public final void onProgress(int i) {
        // Once cancelled, later progress is dropped so the dismissed progress dialog is not
        // recreated.
        if (isDownloadCanceled) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(checker.activity, checker.activity.getString(R.string.a51));
            progressDialog.makeNonCancelable();
            progressDialog.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // The flag is set before cancelSwitch, so progress arriving in the meantime is
                    // ignored.
                    isDownloadCanceled = true;
                    progressDialog.dismiss();
                    loadingDialog = new LoadingDialog2(checker.activity);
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
        // Code 1 ends silently. Other codes show a one-button message.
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
    public final void onSwitchCompleted(HSSecurityEngineInfo hsSecurityEngineInfo) {
        // The callback fires before any dialog is closed, on both the cancelled and the finished
        // path.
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
