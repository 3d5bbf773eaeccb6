/*
 * Builds a one-button page from SimplePageActivity with a fixed title, the app's name as its
 * message, and an action that tries to launch that app.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * An app of the app boost folder, named by the extra "packageName", with a button that opens it.
 */
public class AppDetailActivity extends SimplePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.appboost_detail_title);
        final String packageName = getIntent().getStringExtra("packageName");
        // getAppName shows the raw package name when no label is found.
        setMessage(AppInfoManager.AppInfoHelper.getInstance().getAppName(packageName));
        setAction(R.string.appboost_detail_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launch != null) {
                    startActivity(launch);
                }
                // The page closes whether or not a launch happened; a package without a launcher
                // activity gives a null intent, and then nothing opens.
                finish();
            }
        });
    }
}
