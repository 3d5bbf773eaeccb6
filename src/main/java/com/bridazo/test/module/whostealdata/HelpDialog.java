package com.bridazo.test.module.whostealdata;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.solvivan.rocketclean.R;

/**
 * Explains the data thieves check: which apps are listed and what trusting or stopping them does.
 * The first-entry variant has its own title.
 */
final class HelpDialog extends AlertDialog {

    HelpDialog(Context context, boolean firstEntry) {
        super(context);
        setTitle(firstEntry ? R.string.data_thieves_help_first_title : R.string.data_thieves_help_title);
        setMessage(context.getString(R.string.data_thieves_help_message));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}
