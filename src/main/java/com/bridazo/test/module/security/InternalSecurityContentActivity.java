/*
 * Full-screen page promoting the security feature: it shows one fixed promotional image, logs a
 * view event tagged with whether a scan has run, and offers two exits. One exit closes the page;
 * the other logs a click event and opens MainActivity on its security function before finishing.
 */
package com.bridazo.test.module.security;

import com.solvivan.rocketclean.AppContext;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.IgnoreListManager;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.bridazo.test.main.MainActivity;

public class InternalSecurityContentActivity extends ToolbarBaseActivity {

    /**
     * Three candidate promotional drawables; imgIdx selects among them by position.
     */
    private static final int[] IMAGE_IDS = {
            R.drawable.bzb_security_promote_1,
            R.drawable.bzb_security_promote_2,
            R.drawable.bzb_security_promote_3,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_security_content);

        // Index 1 picks the second entry, bzb_security_promote_2.
        int imgIdx = 1;
        ImageView imageView = (ImageView) findViewById(R.id.image);
        Drawable drawable = getResources().getDrawable(IMAGE_IDS[imgIdx]);
        imageView.setImageDrawable(drawable);

        // Read once at creation; the click listener reuses this value, so both events report the
        // scan state from when the page opened.
        final boolean ifScan = IgnoreListManager.hasScanned(AppContext.getContext());
        EventTracker.logEvent("Alert_Security_Recommend_Viewed", "IfScan", ifScan ? "Yes" : "No");
        Analytics.logEvent("Security_AppLaunch_Page_Viewed");

        findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        final View viewAppsView = findViewById(R.id.zj);
        viewAppsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEvent("Alert_Security_Recommend_Clicked", "IfScan", ifScan ? "Yes" : "No");
                Analytics.logEvent("Security_AppLaunch_Page_Clicked");

                Intent intent = new Intent(InternalSecurityContentActivity.this, MainActivity.class);
                // Started from an activity context, so no new-task flag is needed; CLEAR_TOP with
                // SINGLE_TOP reuses an existing MainActivity instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                startActivity(intent);
                finish();
            }
        });
    }

}
