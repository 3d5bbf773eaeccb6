package com.bridazo.test.module.ignorelist;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.solvivan.rocketclean.R;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.apps.InstalledAppsHelper;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Lets the user pick installed apps to add to the boost ignore list. Nothing is stored until the
 * add button is pressed.
 */
public class IgnoreListAddActivity extends BaseActivity {

    private IgnoreListAdapter adapter;
    private ListView listView;

    @Override
    protected final int getThemeRes() {
        return R.style.mm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.bg));
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.ft);
        ArrayList<String> ignoredPackageList = NormalBoostProvider.getIgnoredPackages();
        List<IgnoreListAdapter.IgnoreAppItem> apps = new ArrayList<>();
        List<ApplicationInfo> drawnApps = InstalledAppsHelper.instance.getInstalledApps();
        Iterator<ApplicationInfo> iterator = drawnApps.iterator();
        // Drop apps without info or without a label
        while (iterator.hasNext()) {
            ApplicationInfo applicationInfo = iterator.next();
            if (applicationInfo == null) {
                iterator.remove();
                continue;
            }
            if (InstalledAppsHelper.instance.getAppLabel(applicationInfo) == null) {
                iterator.remove();
            }
        }
        // The comparator calls compareToIgnoreCase on both labels, so null entries and unlabeled
        // apps must already be gone by this point.
        if (drawnApps.size() > 2) {
            Collections.sort(drawnApps, new Comparator() {
                @Override
                public int compare(Object app1, Object app2) {
                    return (InstalledAppsHelper.instance.getAppLabel((ApplicationInfo) app1).compareToIgnoreCase(InstalledAppsHelper.instance.getAppLabel((ApplicationInfo) app2)));
                }
            });
        }
        for (ApplicationInfo item : drawnApps) {
            // Skips apps that are already ignored, and this app itself. The check against this
            // app's own package ignores case.
            if (!ignoredPackageList.contains(item.packageName) && !this.getPackageName().equalsIgnoreCase(item.packageName)) {
                String title = InstalledAppsHelper.instance.getAppLabel(item);
                apps.add(new IgnoreListAdapter.IgnoreAppItem(title, item.packageName));
            }
        }
        // The adapter tracks the checked packages in selectedPackages, which is read when the
        // button is pressed.
        adapter = new IgnoreListAdapter(this, apps);
        listView.setAdapter(adapter);
        Button add_all_button = (Button) findViewById(R.id.fu);
        add_all_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written when no app is selected, but the screen closes either way.
                // IgnoreListActivity reloads the stored list in its onResume.
                if (!adapter.selectedPackages.isEmpty()) {
                    NormalBoostProvider.addIgnoredPackages(adapter.selectedPackages);
                }
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void applyStatusBarPadding() {
        // From KitKat on, the status bar is made translucent and the root is padded by its height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
            StatusBarUtils.setFullScreen(this);
            View parentView = findViewById(R.id.fp);
            parentView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
