/*
 * Shows a non-cancelable alert dialog that names the app whose lock caught an intruder photo. The
 * app name comes from the file name of the first photo held by IntruderPhotoManager. It is placed
 * into a localized message and shown in bold and in color. One button opens the intruder selfie
 * screen in MainActivity. The other clears the new-intruder flag and closes the alert. The back
 * key is ignored, so the user can only leave through one of these two buttons.
 */
package com.solvivan.rocketclean;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderPhotoManager;

import java.util.List;

public class IntruderAlertActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColor(this, 0);

        View view = LayoutInflater.from(this).inflate(R.layout.p7, null);

        // The dialog can't be cancelled by the back key or an outside tap, and onBackPressed below
        // is empty, so only the buttons end the activity.
        final Dialog dialog = new Dialog(this, R.style.dc);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        this.showDialog(dialog);

        // The window size is set after the dialog is shown; the height wraps its content.
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Leaves a margin of the given dimension on each side. For example, a 1080 px display with
        // a 48 px dimension gives a dialog width of 1080 - 96 = 984 px.
        params.width = display.getWidth() - this.getResources().getDimensionPixelOffset(R.dimen.pj) * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        List<IntruderPhotoManager.IntruderPhoto> list = IntruderPhotoManager.getInstance().getPhotos();
        // With no photos, or with no name found for the package, appName stays empty, and the
        // message is built with an empty name.
        String appName = "";

        int count = list.size();
        if (count > 0) {
            // The photo file name starts with the package name of the locked app
            String photoPath = list.get(0).path;
            String[] folders = photoPath.split("/");

            int len = folders.length;
            // For example, ".../com.example.app_123.jpg" gives the last segment
            // "com.example.app_123.jpg", and the text before the last '_' is "com.example.app".
            String fileName = folders[len - 1];
            int underscore = fileName.lastIndexOf('_');
            String packageName = underscore >= 0 ? fileName.substring(0, underscore) : fileName;

            appName = AppInfoManager.AppInfoHelper.getInstance().getAppName(packageName);
            if (appName == null) {
                appName = "";
            }
        }

        // The name is inserted into the string resource, and TextStyleHelper then applies both
        // spans to where that name appears in the message.
        String alertMessage = this.getString(R.string.ab8, appName);
        SpannableString spannableString = TextStyleHelper.highlight(alertMessage, appName,
            new CharacterStyle[]{new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(this.getResources().getColor(R.color.ee))});

        TextView textView = view.findViewById(R.id.ay3);
        textView.setText(spannableString);

        view.findViewById(R.id.ay1).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.logEvent("xy_intruder_alert_click");

                // NEW_TASK plus CLEAR_TOP reuses an existing MainActivity, clearing the activities
                // above it; the extra tells it to open the intruder selfie function.
                startActivity(new Intent(IntruderAlertActivity.this, MainActivity.class)
                    .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_INTRUDER_SELFIE")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });

        view.findViewById(R.id.ay2).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Only this button clears the new-intruder flag; the view button above leaves it
                // set.
                AppLockPrefs.setNewIntruderFlag(false);
                dialog.dismiss();
                finish();
            }
        });

        EventTracker.logEvent("xy_intruder_alert_view");
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the exit animation so the transparent host activity disappears
        // together with its dialog.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.nd;
    }
}
