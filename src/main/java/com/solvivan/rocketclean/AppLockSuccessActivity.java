package com.solvivan.rocketclean;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Brief "unlocked" page shown after a correct password when config asks for it. It closes itself
 * after 1.5 s or on a tap.
 */
public class AppLockSuccessActivity extends ToolbarBaseActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_success_page);
        findViewById(R.id.applock_success_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
