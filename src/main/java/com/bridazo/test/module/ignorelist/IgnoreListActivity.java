/*
 * Lists the apps on the stored ignore list, sorted by label, and lets the user take one off the
 * list by swiping its row or open the screen that adds more. onCreate wires the views and creates
 * an empty adapter. onResume rebuilds the rows from IgnoreListProvider on every resume, so
 * packages added on the add screen show up on return. Swipes come back through onItemSwiped, which
 * updates both the stored list and the adapter.
 */
package com.bridazo.test.module.ignorelist;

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

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.AppInfoManager;
import com.solvivan.rocketclean.ExpandableAdapter;
import com.solvivan.rocketclean.ExpandableItemBase;
import com.solvivan.rocketclean.ImageLoader;
import com.solvivan.rocketclean.IgnoreListProvider;
import com.solvivan.rocketclean.StatusBarUtils;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the adapter's ItemEventListener, which is how swipes on rows reach onItemSwiped.
 */
public class IgnoreListActivity extends ToolbarBaseActivity implements ExpandableAdapter.ItemEventListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Created once in onCreate; its data set is replaced in each onResume that finds at least one
     * displayable app.
     */
    private ExpandableAdapter<IgnoreAppItem> adapter;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getResources().getString(R.string.fc));
        setSupportActionBar(toolbar);
        // The Up arrow shown here is handled in onOptionsItemSelected, which finishes this screen.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.fq);
        emptyView = (TextView) findViewById(R.id.fr);
        Button addButton = (Button) findViewById(R.id.fs);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is passed back from the add screen; the new entries appear because
                // onResume reloads the stored list when this screen returns.
                final Intent intent = new Intent(IgnoreListActivity.this, IgnoreListAddActivity.class);
                startActivity(intent);
            }
        });
        // The adapter starts with null data and is only attached to the RecyclerView in onResume,
        // once there is at least one row to show.
        adapter = new ExpandableAdapter<>(null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes this activity rather than navigating to a declared parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rows are rebuilt from scratch on every resume, so the screen reflects changes made
        // to the ignore list elsewhere.
        List<IgnoreAppItem> ignoreApps = new ArrayList<>();
        ArrayList<String> appList = IgnoreListProvider.getIgnoreList();
        ArrayList<ApplicationInfo> drawnApps = new ArrayList<>();
        for (String app : appList) {
            ApplicationInfo ai = AppInfoManager.AppInfoHelper.getInstance().getApplicationInfo(app);
            // Packages for which the helper returns no ApplicationInfo or no label are left off
            // the screen but stay in the stored list. Checking the label here also guarantees the
            // comparator below never calls compareToIgnoreCase on null.
            if ((ai != null) && (AppInfoManager.AppInfoHelper.getInstance().getAppLabel(ai) != null)) {
                drawnApps.add(ai);
            }
        }
        // Sorting is skipped for zero or one entry. The comparator orders by label, ignoring case,
        // so "camera" sorts before "Clock".
        if (drawnApps.size() >= 2) {
            Collections.sort(drawnApps, new Comparator() {
                @Override
                public int compare(Object app1, Object app2) {
                    return (AppInfoManager.AppInfoHelper.getInstance().getAppLabel((ApplicationInfo) app1).compareToIgnoreCase(AppInfoManager.AppInfoHelper.getInstance().getAppLabel((ApplicationInfo) app2)));
                }
            });
        }
        for (ApplicationInfo app : drawnApps) {
            if (app != null){
                String title = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(app);
                IgnoreAppItem appItem = new IgnoreAppItem(title, app.packageName);
                ignoreApps.add(appItem);
            }
        }
        if (ignoreApps.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The layout manager, adapter and animator are set again on every non-empty resume,
            // not just the first time.
            adapter.updateDataSet(ignoreApps);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Needed for swipes to reach onItemSwiped; each item also marks itself swipeable.
            adapter.setSwipeEnabled(true);
        }
    }

    @Override
    protected final void applyToolbarColor() {
        // From KitKat on, the status bar is made translucent and fully transparent. The root view
        // is padded down by the status bar's height so the toolbar does not sit underneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 0);
            View parentView = findViewById(R.id.fp);
            parentView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    // Removes the app at the given position from the ignore list.
    @Override
    public void onItemSwiped(int position) {
        // The item is read before removeItem, because after removal the position refers to a
        // different row or to none.
        final IgnoreAppItem item = adapter.getItem(position);
        final String packageName = item.packageName;
        // The stored list is updated before the adapter, so the entry is gone from storage even
        // though only the row is removed here.
        IgnoreListProvider.removeFromIgnoreList(packageName);
        adapter.removeItem(position);
        // When the last row is swiped away, the empty message is shown.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One row, holding the label for display and the package name for identity; rows can be swiped
     * but not dragged.
     */
    private final class IgnoreAppItem extends ExpandableItemBase {

        private String appName;
        /**
         * Package-private so onItemSwiped can read it to update the stored list.
         */
        String packageName;

        IgnoreAppItem(String app_name, String package_name) {
            appName = app_name;
            packageName = package_name;
            setDraggable(false);
            setSwipeable(true);
        }

        @Override
        public final int getLayoutRes() {
            return R.layout.c3;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            // Inflates the same layout that getLayoutRes reports, without attaching it to the
            // parent.
            return new IgnoreViewHolder(inflater.inflate(R.layout.c3, parent, false), adapter);
        }

        @Override
        public final void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            final IgnoreViewHolder viewHolder = (IgnoreViewHolder) holder;
            viewHolder.label.setText(appName);
            // The icon is loaded by package name through ImageLoader, using the application
            // context rather than this activity.
            ImageLoader.with(AppContext.getContext()).load(packageName).into(viewHolder.icon);
        }

        @Override
        public final boolean equals(Object inObject) {
            // Two items are equal when their package names match, whatever their labels.
            return (this == inObject) || ((inObject instanceof IgnoreAppItem) && ((IgnoreAppItem) inObject).packageName.equals(packageName));
        }
    }

    private final class IgnoreViewHolder extends FlexibleViewHolder {

        private ImageView icon;
        private TextView label;

        IgnoreViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter, true);
            // Holds the icon and label views that bindViewHolder fills for each row.
            icon = (ImageView) view.findViewById(R.id.mv);
            label = (TextView) view.findViewById(R.id.mw);
        }
    }

}
