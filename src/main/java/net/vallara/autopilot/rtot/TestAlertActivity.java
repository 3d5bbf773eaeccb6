package net.vallara.autopilot.rtot;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.RemoteConfig;

/**
 * The remote-config test alert (AlertLauncher): a dialog with the "body" text of the topic named
 * by the "topic_id" extra. Closing the dialog closes the screen; an empty body closes it at once.
 */
public class TestAlertActivity extends AppCompatActivity {
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.nd);
        super.onCreate(savedInstanceState);
        String topicId = getIntent().getStringExtra("topic_id");
        String body = TextUtils.isEmpty(topicId) ? "" : RemoteConfig.getString(topicId, "body", "");
        if (TextUtils.isEmpty(body)) {
            finish();
            return;
        }
        dialog = new AlertDialog.Builder(this)
                .setMessage(body)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
