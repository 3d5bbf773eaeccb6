/*
 * Builds its content in code when the dialog is created: a name line, a number line, a call
 * button, a remove button only in mode 1, and a cancel button. Each button forwards to the
 * listener if one is set; none of them dismisses the dialog itself.
 */
package com.solvivan.rocketclean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A blacklisted number: its name and number, with call, remove (mode 1) and cancel buttons.
 */
public class BlacklistContactDialog extends Dialog {
    public interface Listener {
        void onCancelClicked();

        void onRemoveClicked();

        void onConfirmClicked();
    }

    private final String name;
    private final String number;
    private final String photoUri;
    /**
     * Read in onCreate, so it must be set before the dialog is first shown; the value 1 adds the
     * remove button.
     */
    public int mode;
    /**
     * Read at click time, so it can be set or replaced after the dialog is shown.
     */
    public Listener listener;

    public BlacklistContactDialog(Context context, String name, String number, String photoUri) {
        super(context);
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(name);
        content.addView(title);
        TextView summary = new TextView(getContext());
        summary.setText(number);
        content.addView(summary);
        Button call = new Button(getContext());
        call.setText(R.string.blacklist_call);
        // The call button reports onConfirmClicked.
        call.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmClicked();
            }
        });
        content.addView(call);
        if (mode == 1) {
            Button remove = new Button(getContext());
            remove.setText(R.string.blacklist_remove);
            remove.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRemoveClicked();
                }
            });
            content.addView(remove);
        }
        Button cancel = new Button(getContext());
        cancel.setText(R.string.blacklist_cancel);
        // Cancel only notifies the listener; closing the dialog is left to the listener.
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClicked();
            }
        });
        content.addView(cancel);
        setContentView(content);
    }
}
