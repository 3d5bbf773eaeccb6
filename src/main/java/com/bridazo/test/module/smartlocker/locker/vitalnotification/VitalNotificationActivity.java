/*
 * Uses the list view from layout lq as content and stacks the settings view from layout lr on top
 * of it with addContentView. The settingView field tracks whether settings are showing.
 * showSettings ignores calls while it is set, hideSettings removes the view and clears the field,
 * and onBackPressed checks it before closing. Every list action except the settings click finishes
 * the activity. Every settings-view action except its settings click only hides the settings view.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.VitalNotificationClickListener;

/**
 * The lock screen's notification list as a screen of its own, used where the list cannot be shown
 * as an overlay window. The settings button opens the settings view on top of the list; back
 * closes the settings view first, then the screen.
 */
public class VitalNotificationActivity extends AppCompatActivity {

    /**
     * Non-null from showSettings until hideSettings.
     */
    private View settingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompat theme whatever the manifest says.
        setTheme(R.style.bzb_page);
        super.onCreate(savedInstanceState);
        // Lets this window appear over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Inflated without a parent; the layout's root must be a VitalNotificationListView or the
        // cast throws.
        final VitalNotificationListView listView = (VitalNotificationListView) LayoutInflater.from(this).inflate(R.layout.lq, null);
        listView.setOnClickEventListener(new VitalNotificationClickListener() {
            @Override
            public void onSettingClick() {
                showSettings();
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
        setContentView(listView);
    }

    private void showSettings() {
        // Prevents a second settings view being stacked on the first.
        if (settingView != null) {
            return;
        }
        final VitalNotificationSettingView view = (VitalNotificationSettingView) LayoutInflater.from(this).inflate(R.layout.lr, null);
        view.setOnClickEventListener(new VitalNotificationClickListener() {
            @Override
            public void onSettingClick() {
            }

            @Override
            public void onRemoveClick() {
                hideSettings();
            }

            @Override
            public void onCloseClick() {
                hideSettings();
            }

            @Override
            public void onMoreClick() {
                hideSettings();
            }
        });
        settingView = view;
        // -1 is MATCH_PARENT for both sides, so the settings view covers the whole list.
        addContentView(view, new android.view.ViewGroup.LayoutParams(-1, -1));
    }

    private void hideSettings() {
        // The parent check skips removal when the view is no longer attached.
        if (settingView != null && settingView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) settingView.getParent()).removeView(settingView);
        }
        // Cleared even if nothing was removed, so the next showSettings can add the view again.
        settingView = null;
    }

    @Override
    public void onBackPressed() {
        // The first back press closes settings; the next one falls through to the default, which
        // closes the activity.
        if (settingView != null) {
            hideSettings();
            return;
        }
        super.onBackPressed();
    }
}
