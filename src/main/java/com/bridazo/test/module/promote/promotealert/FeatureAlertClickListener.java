package com.bridazo.test.module.promote.promotealert;

import android.app.Dialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceSwitchProvider;

final class FeatureAlertClickListener implements View.OnClickListener {
    private final AppCompatCheckBox checkBox;
    private final Dialog dialog;

    FeatureAlertClickListener(AppCompatCheckBox checkBox, Dialog dialog) {
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    /**
     * Smart charging is turned on (module type 5) only when the box is ticked. The dialog closes either way, which also
     * finishes PromoteAlertActivity.
     */
    @Override
    public final void onClick(View view) {
        if (checkBox.isChecked()) {
            PreferenceSwitchProvider.setSmartChargingOn(AppContext.getContext(), true, 5);
        }
        dialog.dismiss();
    }
}
