/*
 * Hosts a dialog offering to lock one app, named by the label, package, description and placement
 * extras. The extras are read into fields in onCreate before the dialog is shown, because the
 * inner dialog reads them when it builds its views. The activity finishes when the dialog is
 * dismissed and whenever it stops. The confirm button opens MainActivity with extras that jump to
 * App Lock for that package and logs a click. The other button just closes.
 */
package com.solvivan.rocketclean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

public class ExternalAppLockActivity extends LocalizedActivity {
  private String appLabel;
  private String packageName;
  private String appDesc;
  private String placementName;

  @Override protected int getActivityThemeResId() {
    return R.style.nd;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getStringExtra returns null for a missing extra. A null placementName then appears in the
    // event strings as "null".
    appLabel = getIntent().getStringExtra("INTENT_EXTRA_APP_LABEL");
    packageName = getIntent().getStringExtra("INTENT_EXTRA_APP_PACKAGE_NAME");
    appDesc = getIntent().getStringExtra("INTENT_EXTRA_APP_DESC");
    placementName = getIntent().getStringExtra("INTENT_EXTRA_PLACEMENT_NAME");

    StatusBarUtils.setTranslucentStatus(this);
    ExternalAlertDialog dialog = new ExternalAlertDialog(this);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        finish();
      }
    });
    showDialog(dialog);
  }

  @Override
  protected void onStop() {
    // Finishing on stop means the dialog does not wait in the background after the user leaves.
    super.onStop();
    finish();
  }

  final class ExternalAlertDialog extends AlertDialog {

    ExternalAlertDialog(Context context) {
      super(context);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Taps outside the dialog do not dismiss it, so it closes only through its buttons.
      setCanceledOnTouchOutside(false);
      setContentView(R.layout.fy);
      findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          ExternalAlertDialog.this.dismiss();
          ExternalAppLockActivity.this.finish();
        }
      });

      ImageView imageView = findViewById(R.id.c3);
      imageView.setImageResource(R.drawable.ww);
      ImageView iconView = findViewById(R.id.a6v);
      // The icon is loaded from packageName, which comes from the intent.
      iconView.setImageDrawable(AppIconLoader.loadIcon(packageName));
      TextView titleView = findViewById(R.id.a6w);
      // The title format string receives appLabel as its argument.
      titleView.setText(getResources().getString(R.string.sc, appLabel));
      TextView descView = findViewById(R.id.a6x);
      descView.setText(appDesc);
      Button createAlertBtn = findViewById(R.id.a0s);
      createAlertBtn.setText(getResources().getString(R.string.y5));
      createAlertBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          startActivity(new Intent(ExternalAppLockActivity.this, MainActivity.class)
              .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                  Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
              .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_APP_LOCK")
              .putExtra("EXTRA_PACKAGE_NAME", packageName)
              .putExtra("EXTRA_APP_LABEL", appLabel));
          dismiss();
          finish();

          ActionLogger.log(2);
          // For placementName "Home", the params become "Home_AppLockExternal" and
          // "Home_AppLockExternal_Alert".
          EventTracker.logEventWithFlagAndParams("External_Content_Clicked", true,
              new String[]{"Placement_Content", placementName + "_" + "AppLockExternal",
                  "Placement_Content_Controller", placementName + "_" + "AppLockExternal" + "_" +
                      "Alert"});
        }
      });
    }
  }
}
