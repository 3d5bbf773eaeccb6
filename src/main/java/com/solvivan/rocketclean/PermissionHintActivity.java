package com.solvivan.rocketclean;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Screen form of the permission hint, used instead of the overlay when the remote
 * "authorized_ui_test" value is "new". Shows a GuideOverlayView for the tip type and closes on a
 * tap or after the same 5 s the overlay stays.
 */
public class PermissionHintActivity extends Activity {
    private GuideOverlayView guideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int tipType = getIntent().getIntExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", 0);
        String description = getIntent().getStringExtra("EXTRA_PERMISSION_HINT_DESCRIPTION");
        FrameLayout root = new FrameLayout(this);
        guideView = new GuideOverlayView(this, tipType);
        guideView.setDescription(description);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
        root.addView(guideView, params);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            AppContext.getContext().unregisterReceiver(guideView.closeDialogReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
