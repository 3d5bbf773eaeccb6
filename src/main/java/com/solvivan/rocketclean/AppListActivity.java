/*
 * Shows the packages on the BatterySaverProvider ignore list as a swipeable, label-sorted list.
 * onResume rebuilds the list from the provider every time, so packages added in AppPickerActivity,
 * which the button opens, appear on return. Entries that have no ApplicationInfo or label are
 * dropped, the rest become AppItems for the ExpandableAdapter, and an empty result shows emptyView
 * instead. A swipe reaches onItemSwiped, which removes the package from the provider and then the
 * row from the adapter.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the packages on the BatterySaverProvider ignore list. onItemSwiped is called with the
 * position of an item to remove.
 */
public class AppListActivity extends ToolbarBaseActivity implements ExpandableAdapter.ItemEventListener {
	private RecyclerView recyclerView;
	private TextView emptyView;
	/**
	 * Created once in onCreate with no items; onResume supplies the data through updateDataSet.
	 */
	private ExpandableAdapter<AppItem> adapter;

	/**
	 * Row model for one ignored package; it is swipeable but not draggable, so only swipe gestures
	 * reach onItemSwiped.
	 */
	final class AppItem extends ExpandableItemBase {
		private String label;
		String packageName;

		AppItem(String label, String packageName) {
			this.label = label;
			this.packageName = packageName;
			setDraggable(false);
			setSwipeable(true);
		}

		@Override
		public final boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			// Equality depends on packageName alone, so two items for the same package count as
			// equal even if their labels differ.
			if (object instanceof AppItem && ((AppItem) object).packageName.equals(this.packageName)) {
				return true;
			}
			return false;
		}

		@Override
		public final int getLayoutRes() {
			// Must name the same layout that createViewHolder inflates below, or the view type and
			// the inflated view would not match.
			return R.layout.c3;
		}

		@Override
		public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
			return new AppViewHolder(inflater.inflate(R.layout.c3, parent, false), adapter);
		}

		@Override
		public final void bindViewHolder(ExpandableAdapter flexibleAdapter, RecyclerView.ViewHolder holder, int position) {
			AppViewHolder appHolder = (AppViewHolder) holder;
			appHolder.label.setText(this.label);
			// The icon is looked up by package name, using the application context rather than the
			// activity.
			ImageLoader.with(AppListActivity.this.getApplicationContext()).load(this.packageName).into(appHolder.icon);
		}
	}

	final class AppViewHolder extends FlexibleViewHolder {
		private TextView label;
		private ImageView icon;

		AppViewHolder(View view, ExpandableAdapter adapter) {
			super(view, adapter, true);
			this.icon = (ImageView) view.findViewById(R.id.mv);
			this.label = (TextView) view.findViewById(R.id.mw);
		}
	}

	@Override
	protected final void applyToolbarColor() {
		// Only on API 19 and above: the status bar is made translucent, and the view ct gets top
		// padding equal to the status bar height so its content starts below the bar.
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
		setContentView(R.layout.ac);
		Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
		toolbar.setTitle(getResources().getString(R.string.fc));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.recyclerView = (RecyclerView) findViewById(R.id.fq);
		this.emptyView = (TextView) findViewById(R.id.fr);
		((Button) findViewById(R.id.fs)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				AppListActivity.this.startActivity(new Intent(AppListActivity.this, AppPickerActivity.class));
			}
		});
		// The adapter has no data yet; the layout manager and adapter are attached to the
		// RecyclerView only in onResume, and only when there are items.
		this.adapter = new ExpandableAdapter<>(null, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 16908332) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<AppItem> appList = new ArrayList();
		List<ApplicationInfo> ignoreList = new ArrayList();
		// The list is rebuilt from the provider on each resume, so changes made in other screens
		// are picked up.
		for (String packageName : BatterySaverProvider.getIgnoreList(this)) {
			ApplicationInfo appInfo = AppInfoManager.AppInfoHelper.getInstance().getApplicationInfo(packageName);
			// Packages for which getApplicationInfo returns null, or whose label is null, are
			// skipped here but stay on the provider's list; this check also guarantees the
			// comparator below never calls compareToIgnoreCase on a null label.
			if (appInfo != null && AppInfoManager.AppInfoHelper.getInstance().getAppLabel(appInfo) != null) {
				ignoreList.add(appInfo);
			}
		}
		// With 0 or 1 entries there is nothing to order, so the sort is skipped.
		if (ignoreList.size() >= 2) {
			Collections.sort(ignoreList, new Comparator<ApplicationInfo>() {
				@Override
				public final int compare(ApplicationInfo left, ApplicationInfo right) {
					return AppInfoManager.AppInfoHelper.getInstance().getAppLabel(left).compareToIgnoreCase(AppInfoManager.AppInfoHelper.getInstance().getAppLabel(right));
				}
			});
		}
		for (ApplicationInfo info : ignoreList) {
			// The filter above only added non-null ApplicationInfo, so this check never fails
			// here.
			if (info != null) {
				appList.add(new AppItem(AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info), info.packageName));
			}
		}
		// With no entries the method returns early: the empty view replaces the list, and the
		// adapter keeps whatever data it held before.
		if (appList.isEmpty()) {
			this.recyclerView.setVisibility(8);
			this.emptyView.setVisibility(0);
			return;
		}
		// The layout manager, adapter and item animator are set again on every resume that has
		// data.
		this.adapter.updateDataSet(appList);
		this.recyclerView.setVisibility(0);
		this.emptyView.setVisibility(8);
		this.recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
		this.recyclerView.setAdapter(this.adapter);
		this.recyclerView.setItemAnimator(new DefaultItemAnimator());
		this.adapter.setSwipeEnabled(true);
	}

	@Override
	public final void onItemSwiped(int pos) {
		// The package name must be read before removeItem, since afterwards the position no longer
		// refers to that row.
		BatterySaverProvider.removeFromIgnoreList(this.adapter.getItem(pos).packageName);
		this.adapter.removeItem(pos);
		// Only the empty view is switched on here; the RecyclerView's own visibility is left
		// unchanged.
		if (this.adapter.isEmpty()) {
			this.emptyView.setVisibility(0);
		}
	}
}
