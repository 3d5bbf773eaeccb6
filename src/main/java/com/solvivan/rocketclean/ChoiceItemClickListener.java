/*
 * Handles a tap on a ChoiceDialog list row by copying the matching option into the dialog's
 * selectedValue and then redrawing the list adapter.
 */
package com.solvivan.rocketclean;

import android.view.View;
import android.widget.AdapterView;

final class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final ChoiceDialog.ChoiceAdapter adapter;
    final ChoiceDialog choiceDialog;

    ChoiceItemClickListener(ChoiceDialog choiceDialog, ChoiceDialog.ChoiceAdapter adapter) {
        this.choiceDialog = choiceDialog;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position indexes options directly, so the rows must appear in the same order as
        // the options array.
        choiceDialog.selectedValue = choiceDialog.options[position];
        adapter.notifyDataSetChanged();
    }
}
