package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.VitalNotificationClickListener;

/**
 * The notification access guide of the lock screen as a screen of its own, used where the guide
 * cannot be shown as an overlay window. It closes when the user goes on to the system settings or
 * goes back.
 */
public class VitalNotificationGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompat theme whatever the manifest says.
        setTheme(R.style.bzb_page);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        VitalNotificationGuideView guideView = (VitalNotificationGuideView) LayoutInflater.from(this).inflate(R.layout.lp, null);
        guideView.setOnClickEventListener(new VitalNotificationClickListener() {
            @Override
            public void onSettingClick() {
            }

            @Override
            public void onRemoveClick() {
                finish();
            }

            @Override
            public void onCloseClick() {
                finish();
            }

            @Override
            public void onMoreClick() {
                finish();
            }
        });
        setContentView(guideView);
    }
}
