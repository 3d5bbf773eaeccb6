/*
 * Adds one tappable row per installed app from AppFilter.filter, skipping packages already in
 * BoostManager's recorded list, which is read once when the page is created. A tap adds that
 * package, returns RESULT_OK and finishes, so at most one app is added per visit.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the installed apps that are not in the app boost folder; a tapped app is added to the
 * folder and the page closes.
 */
public class AppSelectActivity extends SimplePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.appboost_select_title);
        List<String> recorded = BoostManager.getRecordedApps();
        // pkg is final so that each row's click listener keeps its own package.
        for (final String pkg : AppFilter.filter(AppInfoManager.AppInfoHelper.getInstance().getInstalledApplications())) {
            if (recorded.contains(pkg)) {
                continue;
            }
            TextView row = new TextView(this);
            int padding = BitmapUtils.dpToPx(16);
            row.setPadding(padding, padding, padding, padding);
            row.setText(AppInfoManager.AppInfoHelper.getInstance().getAppName(pkg));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoostManager.addApp(pkg);
                    // The result is set before finish so that the opener receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            getRows().addView(row);
        }
    }
}
