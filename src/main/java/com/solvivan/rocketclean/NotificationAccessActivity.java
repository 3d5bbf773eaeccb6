/*
 * Asks the user to grant notification listener access, then polls for the grant.
 * NotificationAccessClickListener sets accessRequested and posts to the static handler. Message
 * 100 checks access every second and, once it is granted, opens the main screen, marks
 * authorization and logs activation. Message 101 arrives two minutes later and stops the polling.
 * onResume finishes the activity when the user comes back after access was requested, while
 * polling goes on.
 */
package com.solvivan.rocketclean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.FlashButton;

import java.util.Locale;

public class NotificationAccessActivity extends LocalizedActivity {
  /**
   * Static, and it uses the application context from AppContext, so polling keeps running after
   * this activity has finished.
   */
  static Handler handler = new Handler() {
    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
        case 100:
          if (!NotificationAccessChecker.isNotificationAccessGranted(AppContext.get())) {
            // Re-posts itself, so checks repeat one second apart until access appears or message
            // 101 removes the pending check.
            sendEmptyMessageDelayed(100, 1000);
          } else {
            Intent intent = new Intent(AppContext.get(), MainActivity.class);
            intent.putExtra("ORGANIZER_CONTENT_JUMP_TO_MAIN_ACTIVITY", "ORGANIZER_CONTENT_JUMP_TO_MAIN_ACTIVITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
            AuthorizationFlag.setAuthorized(true);
            EventTracker.logFirebaseEvent("organizeralert_activation");
            EventTracker.logFirebaseEvent("organizerall_activation");
            EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", "Entrance", "TimeAlert");
            // Clears every pending message, including the 101 timeout, so a success ends the
            // cycle.
            handler.removeCallbacksAndMessages(null);
          }
          break;
        case 101:
          // Timeout: drops the pending check, so polling stops without opening anything if access
          // is still missing.
          removeMessages(100);
          break;
      }
    }
  };

  @Override
  protected final int getActivityThemeResId() {
    return R.style.nc;
  }

  /**
   * Set by NotificationAccessClickListener before it opens the system settings page.
   */
  boolean accessRequested = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NotificationAccessDialog contentDialog = new NotificationAccessDialog(this);
    showDialog(contentDialog);
    contentDialog.listener = new NotificationAccessClickListener(this);
    contentDialog.setOnDismissListener(new NotificationAccessDismissListener(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismissDialog();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The first onResume after launch sees false and keeps the dialog on screen. After the
    // settings page has been opened, returning here finishes the activity.
    if (accessRequested) {
      finish();
    }
  }

  static final class NotificationAccessDialog extends AlertDialog {
    private ActionListener listener;

    private NotificationAccessDialog(Context context) {
      super(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      View view = LayoutInflater.from(getContext()).inflate(R.layout.h6, null);
      AppCompatImageView imageView = view.findViewById(R.id.wc);
      imageView.setImageResource(R.drawable.zh);
      setContentView(view);
      setCanceledOnTouchOutside(false);
      findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          if (listener != null) {
            listener.onCancelClick();
          }
        }
      });
      FlashButton flashButton = findViewById(R.id.wf);
      // Compares the locale country with "US", the country of Locale.US, to pick the button label;
      // every other country gets the second string.
      if (TextUtils.equals(LocaleUtils.getCountry(), Locale.US.getCountry())) {
        flashButton.setText(AppContext.get().getString(R.string.q5));
      } else {
        flashButton.setText(AppContext.get().getString(R.string.y5));
      }
      flashButton.setOnClickListener(new View.OnClickListener() {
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
