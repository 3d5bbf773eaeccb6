/*
 * Lets the user choose installed apps to add to the ignore list. onCreate gets the installed
 * applications and removes null entries, entries with no label and whitelisted packages, then
 * sorts the rest by label. Packages already on the ignore list and this app's own package are left
 * out before AppSelectionAdapter is built. The button writes the adapter's selectedPackages to
 * BatterySaverProvider and finishes, and AppListActivity reloads that list in its onResume.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppPickerActivity extends ToolbarBaseActivity {
	private ListView listView;
	private AppSelectionAdapter adapter;

	@Override
	protected final void applyToolbarColor() {
		if (Build.VERSION.SDK_INT >= 19) {
			StatusBarUtils.setTranslucentStatus(this);
			StatusBarUtils.setStatusBarAlpha(this, 44);
			findViewById(R.id.ct).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
		}
	}

	@Override
	protected final int getActivityThemeResId() {
		return R.style.mm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
		Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
		toolbar.setTitle(getString(R.string.bg));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.listView = (ListView) findViewById(R.id.ft);
		// Read once in onCreate, so only packages that were on the list when the screen opened are
		// excluded.
		List<String> ignoreList = BatterySaverProvider.getIgnoreList(this);
		List<AppSelectionAdapter.AppEntry> list = new ArrayList();
		List<ApplicationInfo> appList = AppInfoManager.AppInfoHelper.getInstance().getInstalledApplications();
		// Called once before the loop that asks AppFilters.WhiteListRule.isWhitelisted; its return
		// value is not kept.
		AppFilters.newWhiteListRule();
		// Filtering uses Iterator.remove, so entries can be dropped from appList while it is being
		// walked.
		for (Iterator<ApplicationInfo> iterator = appList.iterator(); iterator.hasNext();) {
			ApplicationInfo info = (ApplicationInfo) iterator.next();
			if (info == null) {
				iterator.remove();
			} else if (AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info) == null) {
				iterator.remove();
			} else if (AppFilters.WhiteListRule.isWhitelisted(info.packageName)) {
				iterator.remove();
			}
		}
		// A single entry needs no sorting; AppNameComparator relies on the null-label entries
		// already being gone.
		if (appList.size() > 1) {
			Collections.sort(appList, new AppNameComparator(this));
		}
		for (ApplicationInfo info2 : appList) {
			// Own package is compared ignoring case; ignore-list membership uses List.contains,
			// which is exact.
			if (!(ignoreList.contains(info2.packageName) || getPackageName().equalsIgnoreCase(info2.packageName))) {
				list.add(new AppSelectionAdapter.AppEntry(AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info2), info2.packageName));
			}
		}
		this.adapter = new AppSelectionAdapter(this, list);
		this.listView.setAdapter(this.adapter);
		((Button) findViewById(R.id.fu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The provider is only called when something is selected; the screen finishes in
				// both cases.
				if (!AppPickerActivity.this.adapter.selectedPackages.isEmpty()) {
					BatterySaverProvider.addToIgnoreList(AppPickerActivity.this.adapter.selectedPackages);
				}
				AppPickerActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 16908332) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
