/*
 * Click handler for a ChoiceDialog's cancel action: it dismisses the given dialog and does not
 * store the selected value.
 */
package com.solvivan.rocketclean;

import android.view.View;

final class ChoiceCancelListener implements View.OnClickListener {
    final BaseDialog dialog;
    final ChoiceDialog choiceDialog;

    ChoiceCancelListener(ChoiceDialog choiceDialog, BaseDialog dialog) {
        this.choiceDialog = choiceDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
