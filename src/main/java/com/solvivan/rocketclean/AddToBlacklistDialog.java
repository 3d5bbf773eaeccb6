/*
 * Dialog with two vertically stacked buttons, each passing its click to the public listener. The
 * clicks neither dismiss the dialog nor record anything here; acting on the choice is left to the
 * listener.
 */
package com.solvivan.rocketclean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Asks how a number is added to the blacklist: picked from the contacts or typed in.
 */
public class AddToBlacklistDialog extends Dialog {
    public interface Listener {
        void onAddFromContacts();

        void onAddManually();
    }

    /**
     * Read at click time rather than when the dialog is built, so it may be set before or after
     * show; while null, both buttons do nothing.
     */
    public Listener listener;

    public AddToBlacklistDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code rather than inflated, and the buttons appear in the order
        // they are added below.
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        Button fromContacts = new Button(getContext());
        fromContacts.setText(R.string.blacklist_add_from_contacts);
        fromContacts.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddFromContacts();
            }
        });
        Button manually = new Button(getContext());
        manually.setText(R.string.blacklist_add_manually);
        manually.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddManually();
            }
        });
        content.addView(fromContacts);
        content.addView(manually);
        setContentView(content);
    }
}
