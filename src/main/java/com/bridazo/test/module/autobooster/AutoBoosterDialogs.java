package com.bridazo.test.module.autobooster;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.bridazo.test.module.autobooster.data.AutoBoosterPrefs;
import com.solvivan.rocketclean.R;

/**
 * Dialogs of the auto booster.
 */
public final class AutoBoosterDialogs {

    public interface ModeSelectListener {
        /**
         * mode is 0 to 3, the position of the picked entry.
         */
        void onModeSelected(int mode);
    }

    private AutoBoosterDialogs() {
    }

    /**
     * A single-choice list of the four boost modes with the stored mode checked. Picking one
     * closes the dialog and reports it; the caller stores it.
     */
    public static AlertDialog createModeDialog(Context context, final ModeSelectListener listener) {
        String[] modes = {
                context.getString(R.string.auto_boost_mode_smart),
                context.getString(R.string.auto_boost_mode_screen_off),
                context.getString(R.string.auto_boost_mode_hourly),
                context.getString(R.string.auto_boost_mode_memory_high),
        };
        int checked = AutoBoosterPrefs.preferences.getInt("PREF_KEY_AUTO_BOOST_MODE", 0);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.auto_boost_mode_title)
                .setSingleChoiceItems(modes, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onModeSelected(which);
                        }
                    }
                })
                .create();
    }
}
