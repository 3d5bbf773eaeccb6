/*
 * A list screen for apps with background data use that lets the user tick apps and then either
 * trust or stop the ticked ones. setAppList fills the adapter with one row per
 * AppBackgroundUsageInfo, ticks every package and hides the loading view; UsageResultListener
 * calls it with the usage monitor's result. The selectedPackages set is shared by row taps, row
 * binding and both buttons, and updateButtons runs after each change so the buttons follow the
 * set. Both buttons save the chosen packages as handled and slide their rows out. After the
 * removal animations end, updateEmptyState shows the empty view if only the footer remains. The
 * stop path also starts a memory clean and, once animations end, reports the removed count to
 * OnRemoveListener.
 */
package com.bridazo.test.module.whostealdata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.AnimatedItemAnimator;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppInfoManager;
import com.solvivan.rocketclean.AppUsageMonitor;
import com.solvivan.rocketclean.ColorUtil;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.ExpandableAdapter;
import com.solvivan.rocketclean.ExpandableItemBase;
import com.solvivan.rocketclean.ImageLoader;
import com.solvivan.rocketclean.MemoryScanner;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.WhoStealDataStore;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WhoStealDataDetailView extends FrameLayout {

    private View trustButton;
    private TextView trustButtonText;
    /**
     * Package-private so UsageResultListener can hide it when the usage query fails.
     */
    View loadingView;
    private View stopButton;
    private TextView summaryText;
    private RecyclerView recyclerView;
    private View emptyView;
    private ExpandableAdapter<ExpandableItemBase> adapter;
    /**
     * Bound to the looper of the thread that builds the view, so both refresh tasks and the stop
     * button's posted callback run on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Package-private so the refresh tasks can ask it when the running removal animations have
     * finished.
     */
    AnimatedItemAnimator itemAnimator;
    /**
     * Holds the package names of the ticked rows. Rows are matched by package name, so rows
     * sharing a package share one tick.
     */
    private Set<String> selectedPackages = new HashSet<>();
    public OnRemoveListener listener;
    /**
     * One instance per view is reused on every trust tap. Its pending flag stops repeated posts
     * from adding more finished listeners while animations run.
     */
    private Runnable trustRefreshTask = new TrustRefreshTask(this);

    private Runnable stopRefreshTask = new StopRefreshTask(this);

    public WhoStealDataDetailView(final Context context) {
        super(context);
        initViews(context);
    }

    public WhoStealDataDetailView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WhoStealDataDetailView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this FrameLayout, then wires up the adapter, the animator and the
     * buttons. It ends with updateEmptyState, and since the adapter holds only the footer at that
     * point, a new view shows the empty view until setAppList supplies rows.
     */
    private void initViews(final Context context) {
        inflate(context, R.layout.bzb_who_steal_data_detail, this);
        recyclerView = findViewById(R.id.ata);
        emptyView = findViewById(R.id.atg);
        trustButton = findViewById(R.id.atc);
        trustButtonText = findViewById(R.id.atd);
        stopButton = findViewById(R.id.ate);
        summaryText = findViewById(R.id.atf);
        loadingView = findViewById(R.id.atj);

        adapter = new ExpandableAdapter<>(null);
        // The footer counts in getItemCount. The button loops below therefore skip it with an
        // instanceof AppItem check, and an adapter holding only the footer reports a count of 1.
        adapter.addScrollableFooter(new EmptyItem());

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Declares that adapter changes do not change the RecyclerView's own size, so row removals
        // do not trigger a relayout of the list's bounds.
        recyclerView.setHasFixedSize(true);

        itemAnimator = new AnimatedItemAnimator() {
            @Override
            protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
                // Slides each removed row left by the full root view width over 300 ms. Starts are
                // staggered by removeIndex * itemDelay, so a holder with removeIndex 2 starts
                // after 2 * 60 = 120 ms.
                ViewCompat.animate(holder.itemView)
                        .translationX((float) -holder.itemView.getRootView().getWidth())
                        .setDuration(300)
                        .setStartDelay(removeIndex * itemDelay)
                        .setInterpolator(interpolator)
                        .setListener(
                                (new AnimatedItemAnimator.RemoveListener(holder)))
                        .start();
            }
        };
        itemAnimator.setAddDuration(300);
        itemAnimator.setRemoveDuration(300);
        itemAnimator.setMoveDuration(300);
        itemAnimator.itemDelay = 60;
        // Compares holders by their current vertical position, in ascending order, so the upper
        // row sorts first.
        itemAnimator.holderComparator = new Comparator<RecyclerView.ViewHolder>() {
            @Override
            public int compare(final RecyclerView.ViewHolder lhs, final RecyclerView.ViewHolder rhs) {
                RecyclerView.ViewHolder lv = (RecyclerView.ViewHolder) lhs, rv = (RecyclerView.ViewHolder) rhs;
                return Float.valueOf(lv.itemView.getY()).compareTo(rv.itemView.getY());
            }
        };
        recyclerView.setItemAnimator(itemAnimator);

        // The support divider is drawn after every row, the last one included.
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        trustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Does nothing when no row is ticked; updateButtons also disables the button in
                // that state.
                if (selectedPackages.size() != 0) {
                    Map<String, Long> map = new HashMap<>();
                    List<Integer> list = new ArrayList<>();
                    // For each ticked row, collects the package name, its mobile byte count and
                    // its adapter position. A ticked package that is no longer listed is not
                    // collected.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        ExpandableItemBase dpi = adapter.getItem(i);
                        if (dpi instanceof AppItem) {
                            AppItem appItem = (AppItem) adapter.getItem(i);
                            if (selectedPackages.contains(appItem.usage.packageName)) {
                                map.put(appItem.usage.packageName, appItem.usage.mobileBytes);
                                list.add(i);
                            }
                        }
                    }
                    Set<String> set = map.keySet();
                    List<String> trustedApps = WhoStealDataStore.getTrustedApps();
                    // Move the newly trusted packages to the end of the list
                    trustedApps.removeAll(set);
                    trustedApps.addAll(set);
                    // Saves the trusted list joined with ';', so the list [a, b] is stored as
                    // "a;b".
                    PreferenceStore2.get(AppContext.getContext(), "optimizer_who_steal_data").putString("PREF_KEY_TRUSTED_APPS", TextUtils.join(";", trustedApps));
                    WhoStealDataStore.saveHandledApps(map);
                    // All positions were collected in one pass before any removal, so they refer
                    // to the list as it was before this call.
                    adapter.removeItems(list, null);
                    // Clearing the set before updateButtons leaves both buttons disabled until the
                    // user ticks a row again.
                    selectedPackages.clear();
                    updateButtons();
                    // Removing and then posting keeps at most one queued run. The task itself
                    // waits for the removal animations to end before refreshing the empty state.
                    handler.removeCallbacks(trustRefreshTask);
                    handler.post(trustRefreshTask);
                    EventTracker.logEvent("DataThieves_TrustButton_Clicked");
                }
            }
        });

        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (selectedPackages.size() != 0) {
                    // Stays unclickable until the callback below restores it after the removal
                    // animations, so taps in the meantime are ignored.
                    stopButton.setClickable(false);
                    final Map<String, Long> map = new HashMap<>();
                    final List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        ExpandableItemBase dpi = adapter.getItem(i);
                        if (dpi instanceof AppItem) {
                            AppItem appItem = (AppItem) adapter.getItem(i);
                            if (selectedPackages.contains(appItem.usage.packageName)) {
                                map.put(appItem.usage.packageName, appItem.usage.mobileBytes);
                                list.add(i);
                            }
                        }
                    }
                    // Wraps each collected package in an HSAppMemory to build the clean request.
                    final List<HSAppMemory> appList = new ArrayList<>();
                    for (final String packageName : map.keySet()) {
                        appList.add(new HSAppMemory(packageName));
                    }
                    // Cleaning runs alongside the row removal, and its callbacks are delivered on
                    // the main thread.
                    MemoryScanner.Holder.getInstance().startClean(appList, new StopCleanListener(WhoStealDataDetailView.this));
                    WhoStealDataStore.saveHandledApps(map);
                    adapter.removeItems(list, null);
                    selectedPackages.clear();
                    updateButtons();
                    handler.removeCallbacks(stopRefreshTask);
                    handler.post(stopRefreshTask);
                    // Equals the number of distinct ticked packages found in the list, fixed here
                    // for use in the later callback.
                    final int removedCount = appList.size();
                    // Posted so it runs after the removals above have gone to the animator.
                    // isRunning then calls back at once if nothing is animating, or else when the
                    // running animations end.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                                @Override
                                public void onAnimationsFinished() {
                                    stopButton.setClickable(true);
                                    if (listener != null) {
                                        listener.onItemsRemoved(removedCount);
                                    }
                                }
                            });
                        }
                    });
                    EventTracker.logEvent("DataThieves_StopButton_Clicked");
                }
            }
        });

        updateEmptyState();
    }

    /**
     * Replaces all rows with one AppItem per entry, in the given order. It adds every package to
     * selectedPackages without clearing the set first, so an empty list leaves only the footer and
     * shows the empty view.
     */
    public final void setAppList(final List<AppBackgroundUsageInfo> list) {
        List<ExpandableItemBase> appList = new ArrayList<>();
        for (AppBackgroundUsageInfo appBackgroundUsageInfo : list) {
            appList.add(new AppItem(appBackgroundUsageInfo));
            selectedPackages.add(appBackgroundUsageInfo.packageName);
        }
        // Only AppItems are passed here; the footer was added separately as a scrollable footer
        // and stays after them.
        adapter.updateDataSet(appList);
        updateEmptyState();
        updateButtons();
        loadingView.setVisibility(INVISIBLE);

        // Buckets the row count for the analytics event: 0 gives "0", 10 gives "1~10", 11 gives
        // "10~20", and 101 gives "100+".
        int count = appList.size();
        String amount;
        if (count <= 0) {
            amount = "0";
        } else if (count <= 10) {
            amount = "1~10";
        } else if (count <= 20) {
            amount = "10~20";
        } else if (count <= 50) {
            amount = "20~50";
        } else if (count <= 100) {
            amount = "50~100";
        } else {
            amount = "100+";
        }
        EventTracker.logEventWithParamArray("DataThieves_Page_Viewed", new String[]{"amount", amount});
    }

    /**
     * Called at init, after setAppList, and once removal animations end, so the empty view does
     * not appear while rows are still sliding out.
     */
    final void updateEmptyState() {
        // Only the EmptyItem is left in the adapter
        if (adapter.getItemCount() <= 1) {
            recyclerView.setVisibility(INVISIBLE);
            // Cancels any running fade and restarts from alpha 0, so each call fades the empty
            // view in over 500 ms from fully transparent.
            emptyView.animate().cancel();
            emptyView.setAlpha(0);
            emptyView.setVisibility(VISIBLE);
            emptyView.animate().alpha(1).setDuration(500).start();
        } else {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(INVISIBLE);
        }
    }

    /**
     * When any row is ticked, enables both buttons and uses the active colors. Otherwise it
     * disables them, tints the stop button background gray with SRC_ATOP, and switches the trust
     * text and summary to their off colors.
     */
    private void updateButtons() {
        if (selectedPackages.size() > 0) {
            trustButton.setEnabled(true);
            trustButtonText.setTextColor(ColorUtil.getColor(getContext(), R.color.bzb_data_thieves_trust_on));
            stopButton.setEnabled(true);
            stopButton.getBackground().setColorFilter(null);
            summaryText.setTextColor(ColorUtil.getColor(getContext(), R.color.gq));
        } else {
            trustButton.setEnabled(false);
            trustButtonText.setTextColor(ColorUtil.getColor(getContext(), R.color.aj));
            stopButton.setEnabled(false);
            stopButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            summaryText.setTextColor(ColorUtil.getColor(getContext(), R.color.bzb_data_thieves_summary_off));
        }
    }

    /**
     * A footer row with no bound data that can be neither selected nor dragged. equals is
     * identity, so only the same instance matches.
     */
    final class EmptyItem extends ExpandableItemBase {

        @Override
        public int getLayoutRes() {
            return R.layout.bzb_who_steal_data_footer;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(final ExpandableAdapter adapter, final LayoutInflater inflater, final ViewGroup parent) {
            // Inflated with a null parent, so the inflater does not apply layout params from the
            // footer layout's root.
            return new EmptyViewHolder(inflater.inflate(R.layout.bzb_who_steal_data_footer, null), adapter);
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @Override
        public boolean isDraggable() {
            return false;
        }

        @Override
        public void bindViewHolder(final ExpandableAdapter adapter, final RecyclerView.ViewHolder holder, final int position) {

        }

        @Override
        public boolean equals(final Object obj) {
            return this == obj;
        }
    }

    final class EmptyViewHolder extends FlexibleViewHolder {

        private EmptyViewHolder(final View itemView, final ExpandableAdapter adapter) {
            super(itemView, adapter);
        }
    }

    /**
     * Holds one row's views. Tapping a row toggles its package in selectedPackages, refreshes the
     * buttons and sets the checkbox from the set.
     */
    final class AppViewHolder extends FlexibleViewHolder {

        private final ImageView icon;
        private final TextView nameText;
        private final TextView sizeText;
        private final CheckBox checkBox;

        private AppViewHolder(final View itemView, final ExpandableAdapter adapter) {
            super(itemView, adapter);
            this.icon = itemView.findViewById(R.id.aee);
            this.nameText = itemView.findViewById(R.id.aei);
            this.sizeText = itemView.findViewById(R.id.aeh);
            this.checkBox = itemView.findViewById(R.id.aeg);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The position is read at tap time, so the item is looked up in the current
                    // list even after earlier rows were removed.
                    if (adapter.getItem(getAdapterPosition()) instanceof AppItem) {
                        AppItem appItem = (AppItem) adapter.getItem(getAdapterPosition());
                        String appPackage = appItem.usage.packageName;
                        if (!selectedPackages.contains(appPackage)) {
                            selectedPackages.add(appPackage);
                        } else {
                            selectedPackages.remove(appPackage);
                        }
                        updateButtons();
                        // The checkbox is set from the set rather than flipped, so it matches what
                        // bindViewHolder shows for the same package.
                        checkBox.setChecked(selectedPackages.contains(appPackage));
                    }
                }
            });
        }
    }

    /**
     * A row for one AppBackgroundUsageInfo. equals compares the whole usage value while hashCode
     * uses only the package name, so items that are equal always hash alike.
     */
    final class AppItem extends ExpandableItemBase {
        final AppBackgroundUsageInfo usage;

        private AppItem(final AppBackgroundUsageInfo usage) {
            this.usage = usage;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.bzb_who_steal_data_app_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(final ExpandableAdapter adapter, final LayoutInflater inflater, final ViewGroup parent) {
            return new AppViewHolder(inflater.inflate(R.layout.bzb_who_steal_data_app_item, null), adapter);
        }

        @Override
        public void bindViewHolder(final ExpandableAdapter adapter, final RecyclerView.ViewHolder holder, final int position) {
            AppViewHolder viewHolder = (AppViewHolder) holder;
            // The icon and name are resolved from the package name. The size shown is totalBytes,
            // while the handled-apps map built by both buttons stores mobileBytes.
            ImageLoader.with(WhoStealDataDetailView.this.getContext()).load(usage.packageName).into(viewHolder.icon);
            viewHolder.nameText.setText(AppInfoManager.AppInfoHelper.getInstance().getAppName(usage.packageName));
            viewHolder.sizeText.setText(Formatter.formatFileSize(AppContext.getContext(), usage.totalBytes));
            viewHolder.checkBox.setChecked(selectedPackages.contains(usage.packageName));
        }

        @Override
        public boolean equals(final Object obj) {
            return this == obj || (obj instanceof AppItem) && ((AppItem) obj).usage.equals(usage);
        }

        @Override
        public int hashCode() {
            return usage.packageName.hashCode();
        }
    }

    /**
     * Called only from the stop button path, after its removal animations end, with the number of
     * packages removed.
     */
    public interface OnRemoveListener {
        void onItemsRemoved(final int count);
    }

    /**
     * Runs on the view's handler. While pending is true, further runs register no extra finished
     * listener; the listener clears the flag and refreshes the empty state as soon as animations
     * end.
     */
    static final class TrustRefreshTask implements Runnable {
        final WhoStealDataDetailView view;
        boolean pending;
        TrustRefreshTask(final WhoStealDataDetailView view) {
            this.view = view;
            pending = false;
        }

        @Override
        public final void run() {
            if (!pending) {
                pending = true;
                // isRunning calls the listener at once when nothing is animating, or otherwise
                // when all running animations finish.
                view.itemAnimator.isRunning((new TrustRemovalsFinishedListener(this)));
            }
        }

        static final class TrustRemovalsFinishedListener implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
            final TrustRefreshTask parent;

            TrustRemovalsFinishedListener(final TrustRefreshTask parent) {
                this.parent = parent;
            }

            @Override
            public final void onAnimationsFinished() {
                parent.pending = false;
                parent.view.updateEmptyState();
            }
        }
    }

    /**
     * Works like TrustRefreshTask, but the empty state is refreshed one second after animations
     * end instead of at once.
     */
    static final class StopRefreshTask implements Runnable {
        final WhoStealDataDetailView view;
        boolean pending;
        StopRefreshTask(final WhoStealDataDetailView view) {
            this.view = view;
            pending = false;
        }

        @Override
        public final void run() {
            if (!pending) {
                pending = true;
                view.itemAnimator.isRunning(
                        new StopRemovalsFinishedListener(this));
            }
        }

        static final class StopRemovalsFinishedListener implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
            final StopRefreshTask parent;

            StopRemovalsFinishedListener(final StopRefreshTask parent) {
                this.parent = parent;
            }

            @Override
            public final void onAnimationsFinished() {
                parent.pending = false;
                // pending is cleared before the 1000 ms delay, so a run posted during that second
                // registers a new listener and leads to another delayed refresh.
                parent.view.handler.postDelayed(new DelayedEmptyStateUpdate(this), 1000);
            }

            static final class DelayedEmptyStateUpdate implements Runnable {
                final StopRemovalsFinishedListener parent;

                DelayedEmptyStateUpdate(final StopRemovalsFinishedListener parent) {
                    this.parent = parent;
                }

                @Override
                public final void run() {
                    parent.parent.view.updateEmptyState();
                }
            }
        }
    }

    /**
     * Passes the usage monitor's result to this view. On success it converts the records and calls
     * setAppList; on failure it only hides the loading view and leaves the list and empty state
     * unchanged.
     */
    public static final class UsageResultListener implements AppUsageMonitor.MobileUsageListener {
        final WhoStealDataDetailView view;
        public UsageResultListener(final WhoStealDataDetailView view) {
            this.view = view;
        }

        @Override
        public final void onSucceeded(final List<HSAppMobileUsageInfo> usageInfos) {
            view.setAppList(AppUsageMonitor.convert(usageInfos));
        }

        @Override
        public final void onFailed() {
            view.loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passed to startClean by the stop button. Every callback has an empty body, so the clean's
     * progress and result never change the view.
     */
    static final class StopCleanListener implements MemoryScanner.CleanListener {
        final WhoStealDataDetailView view;

        StopCleanListener(final WhoStealDataDetailView view) {
            this.view = view;
        }

        @Override
        public final void onProgressUpdated(final int progress, final int max, final HSAppMemory app) {
        }

        @Override
        public final void onSucceeded(final List<HSAppMemory> succeededApps, final long size) {
        }

        @Override
        public final void onFailed(final int errorCode, final String message) {
        }

        @Override
        public final void onStarted() {

        }
    }
}
