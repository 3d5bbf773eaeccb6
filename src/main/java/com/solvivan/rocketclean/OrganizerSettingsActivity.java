/*
 * Lists installed apps with a checkbox each and keeps the AuthorizationFlag whitelist in step with
 * the user's choices. A checked row means the package is not on the whitelist. onCreate builds one
 * item per labelled app, skipping this app, sorts the items and hands them to AppListAdapter
 * behind a single header row. A tap on a row flips it and updates the whitelist at once, so there
 * is no save step. onResume closes the screen and opens the guide when notification access or the
 * authorization flag is missing.
 */
package com.solvivan.rocketclean;

import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrganizerSettingsActivity extends ToolbarBaseActivity {

    final class AppItem extends ListItem {
        public String packageName;
        public String label;
        /**
         * True when the package is not on the whitelist. Row taps change it directly.
         */
        public boolean selected;

        AppItem() {
            super();
        }

        @Override
        public final int getType() {
            // Type 1 maps to the app row layout in onCreateViewHolder.
            return 1;
        }
    }

    abstract class ListItem {
        public abstract int getType();
    }

    final class HeaderItem extends ListItem {
        HeaderItem() {
            super();
        }

        @Override
        public final int getType() {
            // Type 0 is the header, and the adapter adds exactly one, at position 0.
            return 0;
        }
    }

    final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ListItem> items = new ArrayList<>();

        public AppListAdapter(List<ListItem> data) {
            // The header always sits at position 0, so every app item's position is its index in
            // data plus one.
            items.add(new HeaderItem());
            items.addAll(data);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            // Nothing is bound for the header row, whose layout has no per-item content.
            if (getItemViewType(position) != 0) {
                final AppViewHolder viewHolder = (AppViewHolder) vh;
                final AppItem item = (AppItem) items.get(position);
                ImageLoader.with(OrganizerSettingsActivity.this).load(item.packageName).into(viewHolder.icon);
                viewHolder.nameText.setText(item.label);
                viewHolder.statusText.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                viewHolder.checkBox.setChecked(item.selected);
                // A new listener bound to this item and holder is set on every bind, so a recycled
                // holder always acts on its current item.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.selected = !item.selected;
                        viewHolder.statusText.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                        viewHolder.checkBox.setChecked(item.selected);
                        if (item.selected) {
                            // Checking removes the package from the whitelist and unchecking adds
                            // it, which matches how onCreate sets selected from that list.
                            AuthorizationFlag.removeFromWhitelist(item.packageName);
                        } else {
                            AuthorizationFlag.addToWhitelist(item.packageName);
                        }
                    }
                });
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cb, parent, false)) {
                    };

                case 1: {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.c8, parent, false);
                    return new AppViewHolder(itemView);
                }

                default:
                    // getType only returns 0 or 1, so this branch is not reached by the items
                    // built here.
                    return null;
            }
        }
    }

    final class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public CheckBox checkBox;
        public TextView statusText;

        public AppViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.nb);
            nameText = (TextView) itemView.findViewById(R.id.nd);
            statusText = (TextView) itemView.findViewById(R.id.nh);
            checkBox = (CheckBox) itemView.findViewById(R.id.ng);

        }
    }

    @Override
    protected final void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later the status bar is made translucent, and the header is pushed
            // down by the status bar height so its content does not sit under the bar.
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            LinearLayout optimizeHeader = (LinearLayout) findViewById(R.id.a2i);
            optimizeHeader.setPadding(optimizeHeader.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(this) + optimizeHeader.getPaddingTop(), optimizeHeader.getPaddingRight(), optimizeHeader.getPaddingBottom());
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.n6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.cw));
        toolbar.setTitleTextColor(ColorUtil.getColor(this, R.color.gq));
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        // create may return null, and in that case the toolbar keeps its default navigation icon.
        if (drawable != null) {
            drawable.setColorFilter(ColorUtil.getColor(this, R.color.gq), PorterDuff.Mode.SRC_ATOP);

            toolbar.setNavigationIcon(drawable);
        }
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        List<ListItem> adapterData = new ArrayList<>();
        List<AppItem> apps = new ArrayList<>();
        List<String> excludedPackages = new ArrayList<>();
        // A snapshot used only to set each item's starting selection. Later taps change the
        // whitelist but not this list.
        excludedPackages.addAll(AuthorizationFlag.getWhitelist());

        for (ApplicationInfo info : AppInfoManager.AppInfoHelper.getInstance().getInstalledApplications()) {
            // This app itself is never listed.
            if (TextUtils.equals(info.packageName, getPackageName())) {
                continue;
            }

            String label = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info);
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            AppItem item = new AppItem();
            item.label = label;
            item.packageName = info.packageName;
            item.selected = !excludedPackages.contains(info.packageName);
            apps.add(item);
        }

        // Unselected apps first, then by label
        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public final int compare(AppItem lhs, AppItem rhs) {
                int rv = 0;
                if (!lhs.selected && rhs.selected) {
                    rv = -1;
                } else if (lhs.selected && !rhs.selected) {
                    rv = 1;
                } else {
                    // Within the same group, labels are compared ignoring case. Labels are never
                    // empty here because items without one were skipped.
                    rv = lhs.label.compareToIgnoreCase(rhs.label);
                }

                return rv;
            }
        });
        adapterData.addAll(apps);
        AppListAdapter adapter = new AppListAdapter(adapterData);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hn);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes on the up arrow and still passes the item on to the superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, including a return from another screen, so losing access while
        // away closes this screen and opens the guide.
        if (NotificationAccessChecker.isNotificationAccessGranted(this) && AuthorizationFlag.isAuthorized()) {
            EventTracker.logEvent("NotiOrganizer_Setting_Viewed");
        } else {
            NotificationUtils.launchGuideActivity(this);
            finish();
        }
    }
}
