package com.bridazo.test.module.promote.promotealert;

import android.app.Dialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.bridazo.test.module.setting.SettingsHelper;

final class FeatureAlertClickListener implements View.OnClickListener {
    private final AppCompatCheckBox checkBox;
    private final Dialog dialog;

    FeatureAlertClickListener(AppCompatCheckBox checkBox, Dialog dialog) {
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    /**
     * Feature 5 is enabled only when the box is ticked. The dialog closes either way, which also
     * finishes PromoteAlertActivity.
     */
    @Override
    public final void onClick(View view) {
        if (checkBox.isChecked()) {
            SettingsHelper.setFeatureEnabled(true, 5);
        }
        dialog.dismiss();
    }
}
