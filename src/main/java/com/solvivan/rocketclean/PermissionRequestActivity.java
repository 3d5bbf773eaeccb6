/*
 * Fills the screen from intent extras, logs a view event with the entrance, and asks for both
 * storage permissions when the button is tapped. The system answer comes back to
 * onRequestPermissionsResult, which reports it to PermissionGuideManager and closes the screen.
 * onDestroy reports a refusal only when the screen is really finishing without an answer, so a
 * rotation, which destroys without finishing, reports nothing.
 */
package com.solvivan.rocketclean;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Explains why storage access is needed (title, description and button text come from the
 * intent) and asks for it on the button. The actions in PermissionGuideManager run with the
 * answer; closing the screen counts as refused.
 */
public class PermissionRequestActivity extends AppCompatActivity {
    private static final int REQUEST_CODE = 1001;
    /**
     * Set when a result for REQUEST_CODE arrives, so onDestroy does not report a second, refused
     * result after a real answer.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_request);
        ((TextView) findViewById(R.id.permission_request_title)).setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE"));
        ((TextView) findViewById(R.id.permission_request_description)).setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_DESCRIPTION"));
        Button button = (Button) findViewById(R.id.permission_request_button);
        button.setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(PermissionRequestActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
            }
        });
        // String.valueOf turns an absent entrance extra into the text "null" rather than a null
        // parameter.
        EventTracker.logEventWithParamArray("Permission_Request_Viewed", "Entrance", String.valueOf(getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of requests made with other codes are ignored, and the screen stays open for
        // them.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Only the first entry, the write permission, decides. An empty result array, which the
        // platform gives when the request is interrupted, counts as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        answered = true;
        PermissionGuideManager.getInstance().onResult(granted);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An ending with no answer, such as Back or closing the task, runs the denied action.
        if (!answered && isFinishing()) {
            PermissionGuideManager.getInstance().onResult(false);
        }
    }
}
