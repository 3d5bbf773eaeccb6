/*
 * About page: sets the title from R.string.le and shows the app name above the installed version,
 * formatted through R.string.start_version.
 */
package com.solvivan.rocketclean;

import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * About: app name and installed version.
 */
public class AboutActivity extends SimplePageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.le);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If this package's own info cannot be read, the version is left blank instead of
            // showing the text "null".
            version = null;
        }
        setMessage(getString(R.string.app_name) + "\n" + getString(R.string.start_version, version == null ? "" : version));
    }
}
