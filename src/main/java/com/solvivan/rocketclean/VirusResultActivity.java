package com.solvivan.rocketclean;

import android.os.Bundle;

/**
 * Shown when a security scan leaves no issue: it records the safe result and hands over to the
 * done page for the scanned module, then finishes. EXTRA_KEY_VIRUS_TYPE 1 is the file scan.
 */
public class VirusResultActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String moduleName;
        if (getIntent().getIntExtra("EXTRA_KEY_VIRUS_TYPE", 0) == 1) {
            moduleName = "ScanFile";
        } else {
            moduleName = "Security";
            SecurityIssueStore.getPrefs().putBoolean("PREF_KEY_HAS_SECURITY_TO_DONE", true);
        }
        ResultNotifier.startPromoteActivity2(this, moduleName, getString(R.string.a2z),
                getString(R.string.a1s), getString(R.string.a1p), R.drawable.a6t);
        finish();
    }
}
