/*
 * Click handler for a ChoiceDialog's confirm action. It saves the dialog's selected value as the
 * intruder option, dismisses the dialog, and then calls applySelection, so that method runs after
 * the value is stored.
 */
package com.solvivan.rocketclean;

import android.view.View;

final class ChoiceConfirmListener implements View.OnClickListener {
    final BaseDialog dialog;
    final ChoiceDialog choiceDialog;

    ChoiceConfirmListener(ChoiceDialog choiceDialog, BaseDialog dialog) {
        this.choiceDialog = choiceDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppLockPrefs.setIntruderOption(choiceDialog.selectedValue);
        dialog.dismiss();
        choiceDialog.applySelection();
    }
}
