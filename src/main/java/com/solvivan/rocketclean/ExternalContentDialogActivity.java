/*
 * Hosts the external content dialog. onCreate reads the placement name from the launching intent,
 * shows the dialog through the base class, and then attaches a click listener and a dismiss
 * listener, both of which end this activity. The dialog forwards its two button clicks to that
 * listener. The click handlers check for null because the listener is assigned only after
 * showDialog.
 */
package com.solvivan.rocketclean;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class ExternalContentDialogActivity extends LocalizedActivity {
  @Override
  protected final int getActivityThemeResId() {
    return R.style.nd;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This is null when the extra is absent, and string concatenation in
    // ContentDialogClickListener then writes "null" into the logged tags and extras.
    String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
    ExternalContentDialog contentDialog = new ExternalContentDialog(this);
    showDialog(contentDialog);
    contentDialog.listener = new ContentDialogClickListener(this, placementName);
    contentDialog.setOnDismissListener(new ContentDialogDismissListener(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Asks the base class to close the dialog when the activity is destroyed, so the dialog does
    // not outlive its activity.
    dismissDialog();
  }

  static final class ExternalContentDialog extends AlertDialog {
    private ActionListener listener;

    private ExternalContentDialog(Context context) {
      super(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // An outside touch does not dismiss the dialog. It closes only through its buttons or a
      // cancel such as the back key, and the dismiss listener then ends the activity.
      setCanceledOnTouchOutside(false);
      setContentView(R.layout.h5);

      findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          if (listener != null) {
            listener.onCancelClick();
          }
        }
      });
      findViewById(R.id.wf).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          if (listener != null) {
            listener.onPrimaryClick();
          }
        }
      });
    }

    interface ActionListener {
      void onPrimaryClick();

      void onCancelClick();
    }
  }
}
