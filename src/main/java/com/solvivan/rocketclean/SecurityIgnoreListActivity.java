/*
 * Shows the stored ignore list as a swipeable list of app labels. onCreate only sets up the
 * toolbar, the empty view and an adapter over the appInfos list, and onResume fills that list from
 * IgnoreListManager. While it does so, onResume drops from the store any package that has no
 * ApplicationInfo. Swipes reach onItemSwiped, which hands the row to the adapter and shows the
 * empty view once nothing is left.
 */
package com.solvivan.rocketclean;

import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists apps on the ignore list. Swiping an entry removes it from the stored list.
 */
public class SecurityIgnoreListActivity extends ToolbarBaseActivity implements ExpandableAdapter.ItemEventListener {
    private IgnoreAppAdapter adapter;
    private TextView emptyView;
    /**
     * The same list object is passed to the adapter and later to updateDataSet, and onResume
     * compares its size with the stored list.
     */
    private List<ExpandableItemBase> appInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitleTextColor(getResources().getColor(R.color.gq));
        toolbar.setTitle(R.string.security_ignore_list);
        // The close icon is tinted with the same color as the title text.
        final Drawable crossDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        crossDrawable.setColorFilter(getResources().getColor(R.color.gq), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(crossDrawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.emptyView = (TextView) findViewById(R.id.a3e);

        ArrayList<String> ignoreAppList = IgnoreListManager.getIgnoreList(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.a3d);
        adapter = new IgnoreAppAdapter(this.appInfos, this, this);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // appInfos is still empty here; onResume fills it.
        adapter.setSwipeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        // The home button shows the cross icon and just closes the page.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        final List<String> ignoreAppList = IgnoreListManager.getIgnoreList(this);
        // Rebuilds only when the stored count differs from the shown count. The first resume
        // always rebuilds unless the stored list is empty.
        if (ignoreAppList.size() != this.appInfos.size()) {
            // Worked case: three packages are stored and one can no longer be found. That one is
            // purged and two rows are shown. On the next resume the store and the list both hold
            // two, so no rebuild happens.
            this.appInfos.clear();
            for (String pkgName : ignoreAppList) {
                final ApplicationInfo info = AppInfoManager.AppInfoHelper.getInstance().getApplicationInfo(pkgName);
                // Packages with no ApplicationInfo are dropped from the stored ignore list instead
                // of being shown.
                if (info == null) {
                    IgnoreListManager.removeFromIgnoreList(this, pkgName);
                } else {
                    String name = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info);
                    this.appInfos.add(new IgnoreAppAdapter.IgnoreAppItem(name, pkgName));
                }
            }
            // The adapter gets the rebuilt list only when a rebuild took place; otherwise it keeps
            // its current rows.
            this.adapter.updateDataSet(this.appInfos);
        }
        // The empty view is shown when the list is empty and hidden otherwise.
        if (this.appInfos.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onItemSwiped(int position) {
        this.adapter.removeItem(position);
        // This only ever shows the empty view. A swipe can only shrink the list, so nothing here
        // needs to hide it again.
        if (this.adapter.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }
}
