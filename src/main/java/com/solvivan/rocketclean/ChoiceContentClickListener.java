/*
 * Forwards a content click to ChoiceDialog.refreshSelection; the clicked string is not used.
 */
package com.solvivan.rocketclean;

final class ChoiceContentClickListener implements ContentClickListener {
    final ChoiceDialog choiceDialog;

    ChoiceContentClickListener(ChoiceDialog choiceDialog) {
        this.choiceDialog = choiceDialog;
    }

    @Override
    public final void onContentClicked(String str) {
        choiceDialog.refreshSelection();
    }
}
