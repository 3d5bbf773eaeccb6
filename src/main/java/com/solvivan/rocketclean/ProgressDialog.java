package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A title, a progress text and a bar from 0 to 100, with a cancel button whose listener is read at
 * click time. Progress set before show is applied when the dialog is built.
 */
public final class ProgressDialog extends ManagedDialog {
    private final String title;
    private String progressText = "";
    /**
     * Kept so that a dialog built after setProgress starts at the last value.
     */
    private int progress;
    private TextView progressTextView;
    private ProgressBar progressBar;
    /**
     * Package-level, so it can be set or changed even after the dialog is built.
     */
    DialogInterface.OnClickListener positiveListener;

    public ProgressDialog(Activity activity, String title) {
        super(activity);
        this.title = title;
    }

    @Override
    public final Dialog createDialog() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // 24 dp on the sides, half of that (12 dp) on top and none at the bottom.
        int padding = BitmapUtils.dpToPx(activity, 24);
        content.setPadding(padding, padding / 2, padding, 0);
        progressTextView = new TextView(activity);
        progressTextView.setText(progressText);
        content.addView(progressTextView);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, the value passed to setProgress reads directly as a percent.
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        content.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(activity);
        builder.setTitle(title);
        builder.setView(content);
        // The platform's Cancel label sits on the positive button, so the click goes to
        // positiveListener.
        builder.setPositiveButton(activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialogInterface, which);
                }
            }
        });
        return builder.create();
    }

    public final void setProgressText(String text) {
        // Null becomes empty text, so both the field and the view always hold a string.
        progressText = text == null ? "" : text;
        if (progressTextView != null) {
            progressTextView.setText(progressText);
        }
    }

    /**
     * Percent done, 0 to 100.
     */
    public final void setProgress(int percent) {
        progress = percent;
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }
}
