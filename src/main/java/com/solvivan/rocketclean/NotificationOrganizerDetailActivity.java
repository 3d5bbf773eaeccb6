/*
 * Shows the notifications that NotificationOrganizerProvider has stored, lets the user pick some
 * and remove them, and then hands off to a result page. loadNotifications queries the provider on
 * SharedExecutor and posts the result to the main-thread handler. There it drops records whose
 * package is no longer installed and rebuilds the adapter as one NotificationHeaderItem at
 * position 0 followed by one NotificationItem per record. Check changes flow through the two
 * listeners into refreshButtonState and saveSelection, which keep the header, the clean button and
 * the preference-stored id lists in step. A ContentObserver reloads the list whenever the provider
 * changes, except after a clean has started. onResume only shows the list while notification
 * access is granted; otherwise it opens the guide and finishes.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter reports swipes through onItemSwiped and taps through onItemClick, because the
 * activity is passed to it as the listener.
 */
public class NotificationOrganizerDetailActivity extends ToolbarBaseActivity implements ExpandableAdapter.ItemEventListener, ExpandableAdapter.ItemClickListener {
    
    private ProgressBar progressBar;
    private View emptyView;
    private Button cleanButton;
    private NativeAdWrapper advertisement;
    private ViewGroup adContainer;
    private NativeAdLoaderWrapper adLoader;
    /**
     * Set to true only by the clean button and never cleared here. After a clean starts, the
     * observer stops reloading the list while rows animate out and the activity moves on to the
     * result page.
     */
    private boolean isDeleting;
    View overlayView;
    /**
     * The handler is built with no Looper argument, so it binds to the thread that constructs the
     * activity, which is the main thread. Background work posts its UI updates through it.
     */
    Handler handler;
    
    /**
     * When the adapter has data, position 0 holds the NotificationHeaderItem and every later
     * position holds a NotificationItem. The header lookups at getItem(0) and the header count
     * arithmetic depend on this layout.
     */
    protected ExpandableAdapter<ExpandableItemBase> adapter;

    public NotificationOrganizerDetailActivity() {
        this.handler = new Handler();
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.n3;
    }

    /**
     * Recomputes the empty view and the clean button from the adapter's current items. The button
     * is clickable only if at least one NotificationItem is selected. Its background comes from
     * one of four resources, chosen by OrganizerState.getMode() and by whether anything is
     * selected.
     */
    private void refreshButtonState() {
        boolean hasSelection = false;
        // The count includes the header, so the empty view only shows once the adapter has been
        // given a null data set and holds nothing at all.
        this.emptyView.setVisibility(this.adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        int i = 0;
        while (i < this.adapter.getItemCount()) {
            ExpandableItemBase item = (ExpandableItemBase) this.adapter.getItem(i);
            // The loop does not break early; the ternary keeps hasSelection true once any selected
            // NotificationItem has been seen.
            hasSelection = ((item instanceof NotificationItem) && ((NotificationItem) item).selected) ? true : hasSelection;
            i++;
        }
        // Turning off clickability leaves the button visible, so a tap with nothing selected does
        // nothing.
        NotificationOrganizerDetailActivity.this.cleanButton.setClickable(hasSelection);
        // Mode 0 uses one pair of backgrounds and every other mode uses another. onCreate also
        // adds extra padding for the non-zero modes.
        if (OrganizerState.getMode() == 0) {
            if (hasSelection) {
                NotificationOrganizerDetailActivity.this.cleanButton.setBackgroundResource(R.drawable.f7);
            } else {
                NotificationOrganizerDetailActivity.this.cleanButton.setBackgroundResource(R.color.dr);
            }
        } else if (hasSelection) {
            NotificationOrganizerDetailActivity.this.cleanButton.setBackgroundResource(R.drawable.sw);
        } else {
            NotificationOrganizerDetailActivity.this.cleanButton.setBackgroundResource(R.drawable.u9);
        }
    }

    /**
     * Parses the comma-joined id list saved under the unselected key. Any entry that fails to
     * parse is logged and skipped, including the single empty entry that splitting an empty stored
     * string yields, so nothing stored gives an empty list.
     */
    private List<Long> getUnselectedIds() {
        List<Long> itemIds = new ArrayList<>();
        String[] idStrings = PreferenceStore2.open(this, "optimizer_notification_organizer_detail").getString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", "").split(",");
        for (String str : idStrings) {
            try {
                itemIds.add(Long.valueOf(Long.parseLong(str)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return itemIds;
    }

    /**
     * Same parsing as getUnselectedIds, but for the selected key. loadNotifications reads this
     * list only when OrganizerState.initialized is false.
     */
    private List<Long> getSelectedIds() {
        List<Long> itemIds = new ArrayList<>();
        String[] idStrings = PreferenceStore2.open(this, "optimizer_notification_organizer_detail").getString("PREF_KEY_SELECT_NOTIFICATION_IDS", "").split(",");
        for (String str : idStrings) {
            try {
                itemIds.add(Long.valueOf(Long.parseLong(str)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return itemIds;
    }

    /**
     * Persists both lists so that either branch in loadNotifications can restore the checks. For
     * example, item 5 checked and item 7 unchecked store "5" under the selected key and "7" under
     * the unselected key. The header is skipped because it is not a NotificationItem.
     */
    private void saveSelection() {
        List<Long> selectedIds = new ArrayList<>();
        List<Long> unselectedIds = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ExpandableItemBase item = (ExpandableItemBase) this.adapter.getItem(i);
            if (item instanceof NotificationItem) {
                NotificationItem notificationItem = (NotificationItem) item;
                if (notificationItem.selected) {
                    selectedIds.add(Long.valueOf(notificationItem.record.id));
                } else {
                    unselectedIds.add(Long.valueOf(notificationItem.record.id));
                }
            }
        }
        PreferenceStore2 preferenceStore = PreferenceStore2.open(this, "optimizer_notification_organizer_detail");
        preferenceStore.put("PREF_KEY_SELECT_NOTIFICATION_IDS", TextUtils.join(",", selectedIds));
        preferenceStore.put("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", TextUtils.join(",", unselectedIds));
    }

    /**
     * Runs when a single row's checkbox changes. It keeps the header's allSelected flag consistent
     * with the rows, then refreshes the button and saves the selection. Nothing happens on an
     * empty adapter.
     */
    private CompoundButton.OnCheckedChangeListener itemCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (!NotificationOrganizerDetailActivity.this.adapter.isEmpty()) {
                boolean isAllChecked = true;
                if (isChecked) {
                    int i = 0;
                    while (i < NotificationOrganizerDetailActivity.this.adapter.getItemCount()) {
                        ExpandableItemBase item = (ExpandableItemBase) NotificationOrganizerDetailActivity.this.adapter.getItem(i);
                        // The header and any other non-notification item are stepped over. The
                        // scan stops at the first unselected NotificationItem, so one unchecked
                        // row is enough to leave isAllChecked false.
                        if (!(item instanceof NotificationItem) || ((NotificationItem) item).selected) {
                            i++;
                        } else {
                            isAllChecked = false;
                            break;
                        }
                    }
                    if (isAllChecked) {
                        // The header is expected at position 0. The instanceof check makes this a
                        // no-op if another item type is there.
                        ExpandableItemBase headerItem = (ExpandableItemBase) NotificationOrganizerDetailActivity.this.adapter.getItem(0);
                        if (headerItem instanceof NotificationHeaderItem) {
                            NotificationHeaderItem notificationHeaderItem = (NotificationHeaderItem) headerItem;
                            // The header is updated only when its flag actually changes, which
                            // avoids rebinding it on every check.
                            if (!notificationHeaderItem.allSelected) {
                                notificationHeaderItem.allSelected = true;
                                NotificationOrganizerDetailActivity.this.adapter.updateItem(notificationHeaderItem);
                            }
                        }
                    }
                } else {
                    // Unchecking any row means not all rows are selected, so the header is cleared
                    // without scanning the list.
                    ExpandableItemBase headerItem = (ExpandableItemBase) NotificationOrganizerDetailActivity.this.adapter.getItem(0);
                    if (headerItem instanceof NotificationHeaderItem) {
                        NotificationHeaderItem notificationHeaderItem = (NotificationHeaderItem) headerItem;
                        if (notificationHeaderItem.allSelected) {
                            notificationHeaderItem.allSelected = false;
                            NotificationOrganizerDetailActivity.this.adapter.updateItem(notificationHeaderItem);
                        }
                    }
                }
                NotificationOrganizerDetailActivity.this.refreshButtonState();
                NotificationOrganizerDetailActivity.this.saveSelection();
            }
        }
    };

    /**
     * Runs when the header's select-all box changes. It copies the new state to every
     * NotificationItem and calls updateItem only for rows whose flag differs.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (!NotificationOrganizerDetailActivity.this.adapter.isEmpty()) {
                if (isChecked) {
                    for (int i = 0; i < NotificationOrganizerDetailActivity.this.adapter.getItemCount(); i++) {
                        ExpandableItemBase item = (ExpandableItemBase) NotificationOrganizerDetailActivity.this.adapter.getItem(i);
                        if (item instanceof NotificationItem) {
                            NotificationItem notificationItem = (NotificationItem) item;
                            if (!notificationItem.selected) {
                                notificationItem.selected = true;
                                NotificationOrganizerDetailActivity.this.adapter.updateItem(notificationItem);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < NotificationOrganizerDetailActivity.this.adapter.getItemCount(); i++) {
                        ExpandableItemBase item = (ExpandableItemBase) NotificationOrganizerDetailActivity.this.adapter.getItem(i);
                        if (item instanceof NotificationItem) {
                            NotificationItem notificationItem = (NotificationItem) item;
                            if (notificationItem.selected) {
                                notificationItem.selected = false;
                                NotificationOrganizerDetailActivity.this.adapter.updateItem(notificationItem);
                            }
                        }
                    }
                }
                // As with the single-row listener, the button state and the stored id lists are
                // refreshed once after the bulk change rather than per row.
                NotificationOrganizerDetailActivity.this.refreshButtonState();
                NotificationOrganizerDetailActivity.this.saveSelection();
            }
        }
    };
    /**
     * Loads the list in two stages. The provider query runs on the shared executor, and filtering
     * plus adapter updates run on the main thread through the handler. onResume triggers it, and
     * so does the content observer.
     */
    private void loadNotifications() {
        SharedExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The result is captured as final so the posted Runnable can filter it on the main
                // thread.
                final List<NotificationRecord> notifications = NotificationOrganizerProvider.queryNotifications(true);
                NotificationOrganizerDetailActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationOrganizerDetailActivity.this.progressBar.setVisibility(View.GONE);
                        List<NotificationRecord> installedNotifications = new ArrayList<>();
                        // Keeps only records whose packageName matches an installed package,
                        // comparing against every installed package in turn. Records from
                        // uninstalled apps stay in the provider but are not shown.
                        List<PackageInfo> packageInfos = NotificationOrganizerDetailActivity.this.getPackageManager().getInstalledPackages(0);
                        for (NotificationRecord record : notifications) {
                            boolean isInstalled = false;
                            for (PackageInfo packageInfo : packageInfos) {
                                if (TextUtils.equals(record.packageName, packageInfo.packageName)) {
                                    isInstalled = true;
                                    break;
                                }
                            }
                            if (isInstalled) {
                                installedNotifications.add(record);
                            }
                        }
                        // With nothing left to show, the adapter is emptied so refreshButtonState
                        // reveals the empty view and disables the button.
                        if (installedNotifications.isEmpty()) {
                            NotificationOrganizerDetailActivity.this.adapter.updateDataSet(null);
                            NotificationOrganizerDetailActivity.this.refreshButtonState();
                            return;
                        }
                        // Skips the rebuild when the adapter already holds a header plus the same
                        // ids in the same order. For example, with 3 records the adapter must hold
                        // 4 items, and positions 1 to 3 are compared with records 0 to 2. Skipping
                        // keeps the user's current check states instead of reloading them from
                        // preferences.
                        if (NotificationOrganizerDetailActivity.this.adapter.getItemCount() == installedNotifications.size() + 1) {
                            boolean isSame = true;
                            for (int i = 0; i < installedNotifications.size(); i++) {
                                ExpandableItemBase item = (ExpandableItemBase) NotificationOrganizerDetailActivity.this.adapter.getItem(i + 1);
                                if (!(item instanceof NotificationItem) || ((NotificationItem) item).record.id != ((NotificationRecord) installedNotifications.get(i)).id) {
                                    isSame = false;
                                    break;
                                }
                            }
                            if (isSame) {
                                return;
                            }
                        }
                        List<ExpandableItemBase> items = new ArrayList<>();
                        boolean isAllSelected = true;
                        // The two branches choose a different default for ids that appear in
                        // neither stored list. When initialized is true, a record is checked
                        // unless its id was saved as unselected, so new notifications start
                        // checked. Otherwise, only ids saved as selected are checked, so new ones
                        // start unchecked.
                        if (OrganizerState.initialized) {
                            List<Long> unselectedIds = NotificationOrganizerDetailActivity.this.getUnselectedIds();
                            for (NotificationRecord record : installedNotifications) {
                                boolean z = !unselectedIds.contains(record.id);
                                // isAllSelected ends up false as soon as one record starts
                                // unchecked, and the header's select-all box is built from it.
                                if (isAllSelected && !z) {
                                    isAllSelected = false;
                                }
                                // Each row gets the shared itemCheckListener so that its checkbox
                                // changes reach the header and preference logic.
                                NotificationItem item = new NotificationItem(record, z);
                                item.checkListener = NotificationOrganizerDetailActivity.this.itemCheckListener;
                                items.add(item);
                            }
                        } else {
                            List<Long> selectedIds = NotificationOrganizerDetailActivity.this.getSelectedIds();
                            for (NotificationRecord record : installedNotifications) {
                                boolean z = selectedIds.contains(record.id);
                                if (isAllSelected && !z) {
                                    isAllSelected = false;
                                }
                                NotificationItem item = new NotificationItem(record, z);
                                item.checkListener = NotificationOrganizerDetailActivity.this.itemCheckListener;
                                items.add(item);
                            }
                        }
                        // The header carries the number of shown records and is inserted at
                        // position 0, where the rest of the activity looks for it.
                        NotificationHeaderItem headerItem = new NotificationHeaderItem(installedNotifications.size(), isAllSelected);
                        headerItem.selectAllListener = NotificationOrganizerDetailActivity.this.selectAllListener;
                        items.add(0, headerItem);
                        NotificationOrganizerDetailActivity.this.adapter.updateDataSet(items);
                        NotificationOrganizerDetailActivity.this.refreshButtonState();
                    }
                });
            }
        });
    }

    /**
     * Deletes rows from the provider off the main thread. When isClearDB is true the whole table
     * is cleared and idList is never read, so null is accepted there. When it is false, only the
     * listed ids are deleted, and an empty list does nothing. Exceptions from the resolver are
     * swallowed.
     */
    private void deleteDataBaseNotificationInfo(final boolean isClearDB, final List<Long> idList) {
        if (isClearDB || !idList.isEmpty()) {
            SharedExecutor.getInstance().executor.execute(new Runnable() {
                @Override
                public final void run() {
                    if (isClearDB) {
                        try {
                            NotificationOrganizerDetailActivity.this.getContentResolver().delete(NotificationOrganizerProvider.getContentUri(NotificationOrganizerDetailActivity.this), null, null);
                        } catch (Exception e) {
                        }
                    } else {
                        // Builds a parenthesised id list. For example, ids 3, 8 and 15 give "(3,
                        // 8, 15)", and the where clause becomes "id IN(3, 8, 15)".
                        StringBuilder selection = new StringBuilder("(" + String.valueOf((Object) idList.get(0)));
                        for (int i = 1; i < idList.size(); i++) {
                            selection.append(", ").append(String.valueOf((Object) idList.get(i)));
                        }
                        selection.append(")");
                        try {
                            NotificationOrganizerDetailActivity.this.getContentResolver().delete(NotificationOrganizerProvider.getContentUri(NotificationOrganizerDetailActivity.this), "id IN" + selection, null);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets up the toolbar, list, animations, clean button, provider observer, optional permission
     * overlay and ad, in that order. The list itself stays empty until onResume calls
     * loadNotifications.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        OrganizerState.reset();
        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitle(R.string.d1);
        toolbar.setTitleTextColor(ColorUtil.getColor(this, android.R.color.white));
        // The navigation icon is tinted white when the vector loads. If create returns null, the
        // null is passed to setNavigationIcon unchanged.
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        if (vectorDrawable != null) {
            vectorDrawable.setColorFilter(ColorUtil.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(vectorDrawable);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // When the activity was opened from the organizer's notification, the CLOSE_SYSTEM_DIALOGS
        // broadcast collapses the notification shade so the page is visible. The click is then
        // logged.
        boolean startFromNotificationClick = getIntent().getBooleanExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", false);
        if (startFromNotificationClick) {
            sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            EventTracker.logEvent2("Noti_NotiCenter_Bar_Clicked");
        }
        String originName = getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME");
        EventTracker.logEventWithFlagAndParams("NotiOrganizer_DetailPage_Viewed", true, new String[]{"Entrance", originName});
        this.emptyView = findViewById(R.id.h3);
        this.cleanButton = findViewById(R.id.h1);
        this.cleanButton.setText(R.string.ow);
        // The variable first holds the mode. Only for a non-zero mode is it replaced by 8dp
        // converted to pixels; for example, density 2.0 gives 16px on the left, right and bottom
        // of that container.
        int padding = OrganizerState.getMode();
        if (padding != 0) {
            padding = (int) (getResources().getDisplayMetrics().density * 8.0f);
            findViewById(R.id.a2_).setPadding(padding, 0, padding, padding);
        }
        this.progressBar = findViewById(R.id.h5);
        this.adContainer = findViewById(R.id.a2a);
        Drawable drawable = getResources().getDrawable(R.drawable.cs);
        // The drawable is converted to a bitmap so it can be tinted with the theme colour before
        // being shown.
        Bitmap icon = BitmapUtils.tint(BitmapUtils.toBitmap(drawable), ThemeColors.getThemeColor(this, R.attr.az));
        ((ImageView) findViewById(R.id.h8)).setImageBitmap(icon);
        // The adapter starts with no data. Setting keepExpanded and enabling swipe below lets a
        // swiped row reach onItemSwiped.
        this.adapter = new ExpandableAdapter<>(null, this);
        RecyclerView recyclerView = findViewById(R.id.h2);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(this.adapter);
        recyclerView.setHasFixedSize(true);
        ExpandableAdapter<ExpandableItemBase> adapter = this.adapter;
        adapter.keepExpanded = true;
        adapter.setSwipeEnabled(true);
        // Removed rows slide left by the full root view width, so they leave the screen completely
        // before RemoveListener finishes the removal.
        AnimatedItemAnimator animatedItemAnimator = new AnimatedItemAnimator() {

            @Override
            protected final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
                android.support.v4.view.ViewCompat.animate(viewHolder.itemView).translationX((float) -viewHolder.itemView.getRootView().getWidth()).setInterpolator(interpolator).setListener(new RemoveListener(viewHolder)).start();
            }
        };
        // All item animations take 200 ms. The clean handler waits 400 ms before starting the
        // result animation, which gives the removals time to finish.
        animatedItemAnimator.setAddDuration(200L);
        animatedItemAnimator.setRemoveDuration(200L);
        animatedItemAnimator.setMoveDuration(200L);
        animatedItemAnimator.setChangeDuration(200L);
        recyclerView.setItemAnimator(animatedItemAnimator);
        // Removes the selected rows and clears their stored data, plays a short result animation,
        // then opens the promote page and finishes. Nothing happens if the adapter is empty.
        this.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!NotificationOrganizerDetailActivity.this.adapter.isEmpty()) {
                    // Disabling the button stops a second clean. isDeleting stops the observer
                    // from rebuilding the list while it is being emptied.
                    NotificationOrganizerDetailActivity.this.cleanButton.setClickable(false);
                    isDeleting = true;
                    List<Integer> positions = new ArrayList<>();
                    List<Long> idList = new ArrayList<>();
                    int selectedCount = 0;
                    int totalCount = 0;
                    // Collects the adapter positions and record ids of selected rows. totalCount
                    // counts every NotificationItem, so the two counts can be compared afterwards.
                    for (int i = 0; i < NotificationOrganizerDetailActivity.this.adapter.getItemCount(); i++) {
                        ExpandableItemBase item = adapter.getItem(i);
                        if (item instanceof NotificationItem) {
                            NotificationItem notificationItem = (NotificationItem) item;
                            if (notificationItem.selected) {
                                positions.add(i);
                                idList.add(Long.valueOf(notificationItem.record.id));
                                selectedCount++;
                            }
                            totalCount++;
                        }
                    }
                    final int displayCount = selectedCount;
                    // When every row is selected, the whole table is cleared and the header is
                    // removed too. For example, 3 rows all selected turn positions [1, 2, 3] into
                    // [0, 1, 2, 3]. Otherwise only the selected ids are deleted and the header
                    // stays.
                    if (positions.size() == totalCount) {
                        NotificationOrganizerDetailActivity.this.deleteDataBaseNotificationInfo(true, null);
                        if (NotificationOrganizerDetailActivity.this.adapter.getItem(0) instanceof NotificationHeaderItem) {
                            positions.add(0, 0);
                        }
                    } else {
                        NotificationOrganizerDetailActivity.this.deleteDataBaseNotificationInfo(false, idList);
                    }
                    NotificationOrganizerDetailActivity.this.adapter.removeItems(positions, ItemChangeType.CHANGE);
                    // 400 ms after the removal, the result text is set and view h7 fades in while
                    // moving down by a dimension. The fade runs for 300 ms after a 200 ms delay.
                    // Each later step checks isFinishing, so nothing runs on a closing activity.
                    NotificationOrganizerDetailActivity.this.handler.postDelayed(new Runnable() {

                        @Override
                        public final void run() {
                            if (!NotificationOrganizerDetailActivity.this.isFinishing()) {
                                TextView textView = findViewById(R.id.h9);
                                // A count above 1 uses one format string and a count of 0 or 1
                                // uses another. Both receive the count as the argument.
                                textView.setText(displayCount > 1 ? NotificationOrganizerDetailActivity.this.getString(R.string.g9, new Object[] {Integer.valueOf(displayCount)}) : NotificationOrganizerDetailActivity.this.getString(R.string.g_, new Object[] {Integer.valueOf(displayCount)}));
                                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", new float[] {0.0f, 1.0f});
                                PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", new float[] {0.0f, NotificationOrganizerDetailActivity.this.getResources().getDimensionPixelSize(R.dimen.h6)});
                                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.h7), alpha, translationY);
                                animator.setDuration(300);
                                animator.setStartDelay(200);
                                animator.addListener(new AnimatorListenerAdapter() {

                                    @Override
                                    public final void onAnimationEnd(Animator animator) {
                                        super.onAnimationEnd(animator);
                                        if (!NotificationOrganizerDetailActivity.this.isFinishing()) {
                                            // A further 300 ms after the animation ends, the
                                            // styled summary is built and the result page is
                                            // opened.
                                            NotificationOrganizerDetailActivity.this.handler.postDelayed(new Runnable() {

                                                @Override
                                                public final void run() {
                                                    if (!NotificationOrganizerDetailActivity.this.isFinishing()) {
                                                        String formatString;
                                                        if (displayCount > 1) {
                                                            formatString = NotificationOrganizerDetailActivity.this.getString(R.string.g0, new Object[] {Integer.valueOf(displayCount)});
                                                        } else {
                                                            formatString = NotificationOrganizerDetailActivity.this.getString(R.string.g1, new Object[] {Integer.valueOf(displayCount)});
                                                        }
                                                        SpannableString spanString = new SpannableString(formatString);
                                                        ForegroundColorSpan greenSpan = new ForegroundColorSpan(ColorUtil.getColor(NotificationOrganizerDetailActivity.this, R.color.gq));
                                                        ForegroundColorSpan accentSpan = new ForegroundColorSpan(ThemeColors.getThemeColor(NotificationOrganizerDetailActivity.this, R.attr.b2));
                                                        AbsoluteSizeSpan largeSpan = new AbsoluteSizeSpan(NotificationOrganizerDetailActivity.this.getResources().getDimensionPixelSize(R.dimen.a8));
                                                        AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(NotificationOrganizerDetailActivity.this.getResources().getDimensionPixelSize(R.dimen.a9));
                                                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The
                                                        // whole summary gets the first colour and the large
                                                        // size, and the number is then overlaid with the
                                                        // accent colour and the small size.
                                                        spanString.setSpan(greenSpan, 0, formatString.length(), 33);
                                                        spanString.setSpan(largeSpan, 0, formatString.length(), 33);
                                                        String template = displayCount > 1 ? NotificationOrganizerDetailActivity.this.getString(R.string.g0) : NotificationOrganizerDetailActivity.this.getString(R.string.g1);
                                                        // The number's position is found in the unformatted
                                                        // template, which works because the text before %d
                                                        // is the same after formatting. For example, a
                                                        // template with %d at index 8 and a count of 12
                                                        // gives start 8 and end 10.
                                                        int start = template.indexOf("%d");
                                                        int end = start + String.valueOf(displayCount).length();
                                                        spanString.setSpan(accentSpan, start, end, 33);
                                                        spanString.setSpan(smallSpan, start, end, 33);
                                                        ResultNotifier.startPromoteActivity3(NotificationOrganizerDetailActivity.this, "NotificationOrganizer", NotificationOrganizerDetailActivity.this.getString(R.string.d1), spanString, NotificationOrganizerDetailActivity.this.getString(R.string.fz));
                                                        // The activity finishes right after launching the
                                                        // result page, so a back press does not return to
                                                        // the emptied list.
                                                        NotificationOrganizerDetailActivity.this.finish();
                                                    }
                                                }
                                            }, 300);
                                        }
                                    }
                                });
                                findViewById(R.id.h6).setVisibility(View.VISIBLE);
                                animator.start();
                            }
                        }
                    }, 400);
                    // Both stored id lists are cleared, so the next visit falls back to the
                    // default check state for every record.
                    PreferenceStore2 preferenceStore = PreferenceStore2.open(NotificationOrganizerDetailActivity.this, "optimizer_notification_organizer_detail");
                    preferenceStore.put("PREF_KEY_SELECT_NOTIFICATION_IDS", "");
                    preferenceStore.put("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", "");
                    EventTracker.logEventWithParamArray("NotiOrganizer_DetailPage_BtnRemove_Clicked", new String[]{"Entrance", originName});
                    EventTracker2.logTopicEvent("topic-1516853201356-112", "or_cleanbtn_clicked");
                    EventTracker2.logTopicEvent("topic-1534927260486-605", "noti_cleanbtn_remove");
                    if ("flavorAlpha".equals("flavorBeta")) {
                        EventTracker2.logTopicEvent("topic-70252putr", "notification_organizer_details_page_bottom_button_clicked");
                    }
                    EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_cleanbtn_clicked");
                }
            }
        });
        // Watches the provider URI and its descendants. The registration is removed in onDestroy.
        getContentResolver().registerContentObserver(NotificationOrganizerProvider.getContentUri(this), true, this.notificationObserver);
        // While the authorization flag is pending, a guide overlay is inflated from the stub on
        // top of the list, and the status bar colour is changed to match it.
        if (AuthorizationFlag.isPending()) {
            View stubView = ((ViewStub) findViewById(R.id.hb)).inflate();
            StatusBarUtils.setStatusBarColor(this, ColorUtil.getColor(this, R.color.dt));
            this.overlayView = findViewById(R.id.h_);
            this.overlayView.setVisibility(View.VISIBLE);
            this.overlayView.setBackgroundColor(ColorUtil.getColor(this, R.color.ds));
            final View turnOnView = findViewById(R.id.ha);
            // Any touch on the overlay hides it, resets the flag and restores the status bar
            // colour. It returns true, consuming the event, when the touch lies outside
            // turnOnView's bounds, and false when it lies inside, so the event can continue past
            // the overlay there.
            this.overlayView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    NotificationOrganizerDetailActivity.this.overlayView.setVisibility(View.GONE);
                    AuthorizationFlag.reset();
                    StatusBarUtils.setStatusBarColor(NotificationOrganizerDetailActivity.this, ColorUtil.getColor(NotificationOrganizerDetailActivity.this, R.color.e1));
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();
                    return x < turnOnView.getLeft() || x > turnOnView.getRight() || y < turnOnView.getTop() || y > turnOnView.getBottom();
                }
            });
            // The inflated stub consumes every touch, so taps on it never reach the views
            // underneath.
            stubView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // This button dismisses the overlay the same way a touch on the overlay or a back
            // press does.
            this.findViewById(R.id.ki).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    NotificationOrganizerDetailActivity.this.overlayView.setVisibility(View.GONE);
                    AuthorizationFlag.reset();
                    StatusBarUtils.setStatusBarColor(NotificationOrganizerDetailActivity.this, ColorUtil.getColor(NotificationOrganizerDetailActivity.this, R.color.e1));
                }
            });
            // When the activity was not opened from a notification, the shade is expanded through
            // reflection so the organizer bar can be highlighted. API 17 and above use
            // expandNotificationsPanel and older versions use expand. Failures are only logged.
            if (!startFromNotificationClick) {
                // Expand the notification shade through the hidden StatusBarManager API
                try {
                    Object statusBarService = getSystemService("statusbar");
                    Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
                    Method method = Build.VERSION.SDK_INT >= 17 ? statusBarManagerClass.getMethod("expandNotificationsPanel") : statusBarManagerClass.getMethod("expand");
                    method.invoke(statusBarService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NotificationOrganizerProvider.highlightOrganizerBar();
            }
            EventTracker.logEvent2("Noti_SettingGuide_Viewed");
        }
        NativeAdManagerWrapper.reportFrontChance("OrganizerBlocked");
        loadAdvertisement();
        ResultNotifier.showDonePage();
        EventTracker2.logTopicEvent("topic-1516853201356-112", "or_detailpage_viewed");
        EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_detailpage_viewed");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.c, menu);
        return true;
    }

    /**
     * While the overlay is visible, back dismisses it instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.overlayView == null || this.overlayView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        this.overlayView.setVisibility(View.GONE);
        AuthorizationFlag.reset();
        StatusBarUtils.setStatusBarColor(this, ColorUtil.getColor(this, R.color.e1));
    }

    /**
     * Every pause marks authorization as pending again. onResume clears the flag only when access
     * is confirmed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AuthorizationFlag.setPending(true);
    }

    /**
     * When access is granted and the flag reports authorized, the list is loaded and the pending
     * flag is cleared. Otherwise the guide activity is launched and this one finishes, so the list
     * is never shown without access.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NotificationAccessChecker.isNotificationAccessGranted(this) && AuthorizationFlag.isAuthorized()) {
            loadNotifications();
            AuthorizationFlag.setPending(false);
            EventTracker2.logTopicEvent("topic-1534927260486-605", "noti_detailpage_viewed");
            if ("flavorAlpha".equals("flavorBeta")) {
                EventTracker2.logTopicEvent("topic-70252putr", "notification_organizer_details_page_viewed");
                return;
            }
            return;
        }
        NotificationUtils.launchGuideActivity(this);
        finish();
    }

    /**
     * Only collapses the system dialogs. The new intent is not stored, so later getIntent calls
     * still return the one from onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", false)) {
            sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
    }
    /**
     * The t4 menu item opens the organizer settings, and the home button finishes the activity.
     * Every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.t4) {
            if (id == android.R.id.home) {
                finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, OrganizerSettingsActivity.class));
        return true;
    }


    /**
     * The Handler is created during field initialisation on the main thread, so onChange and the
     * reload it triggers run there. After a swipe deletion, the reload finds the same ids in the
     * adapter and leaves the list untouched.
     */
    private ContentObserver notificationObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!NotificationOrganizerDetailActivity.this.isDeleting && !NotificationOrganizerDetailActivity.this.isFinishing()) {
                NotificationOrganizerDetailActivity.this.loadNotifications();
            }
        }
    };

    /**
     * Loads at most one ad at a time. The method returns early while adLoader is non-null, and
     * both callbacks set it back to null so a later call can load again.
     */
    private void loadAdvertisement() {
        if (NotificationOrganizerDetailActivity.this.adLoader == null) {
            NativeAdManagerWrapper.recordChance("OrganizerBlocked");
            NotificationOrganizerDetailActivity.this.adLoader = NativeAdManagerWrapper.createLoader("OrganizerBlocked");
            NotificationOrganizerDetailActivity.this.adLoader.load2(new NativeAdLoaderWrapper.LoadCallback() {
                @Override
                public final void onSuccess(List<NativeAdWrapper> adList) {
                    NotificationOrganizerDetailActivity.this.adLoader = null;
                    if (adList != null && !adList.isEmpty()) {
                        // An earlier ad's native resources are released before its reference is
                        // overwritten.
                        if (NotificationOrganizerDetailActivity.this.advertisement != null) {
                            NotificationOrganizerDetailActivity.this.advertisement.nativeAd.release();
                        }
                        NotificationOrganizerDetailActivity.this.advertisement = adList.get(0);
                        ((CardView) NotificationOrganizerDetailActivity.this.adContainer).setRadius(0.0f);
                        AdViewBinder.bindNativeAd(NotificationOrganizerDetailActivity.this.advertisement, NotificationOrganizerDetailActivity.this.adContainer, new AdViewBinder.AdCallback() {
                            @Override
                            public final void onAdClicked() {
                                // A click starts loading a replacement ad.
                                NotificationOrganizerDetailActivity.this.loadAdvertisement();
                                EventTracker.logEvent2("Noti_Ads_Clicked");
                            }

                            @Override
                            public final void onAdBound() {
                                EventTracker.logEvent2("Noti_Ads_Viewed");
                            }
                        });
                    }
                }

                @Override
                public final void onFailure(PlacementError hsError) {
                    NotificationOrganizerDetailActivity.this.adLoader = null;
                }
            });
        }
    }

    /**
     * Cancels any load in progress, releases the current ad and removes the observer, so no
     * callbacks reach the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (NotificationOrganizerDetailActivity.this.adLoader != null) {
            NotificationOrganizerDetailActivity.this.adLoader.cancel2();
            NotificationOrganizerDetailActivity.this.adLoader = null;
        }
        if (NotificationOrganizerDetailActivity.this.advertisement != null) {
            NotificationOrganizerDetailActivity.this.advertisement.nativeAd.release();
        }
        getContentResolver().unregisterContentObserver(NotificationOrganizerDetailActivity.this.notificationObserver);
    }

    /**
     * Removes a swiped NotificationItem from the list, updates the header count and deletes the
     * row from the provider off the main thread. Positions out of range and swipes on
     * non-notification items are ignored.
     */
    @Override
    public final void onItemSwiped(int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            ExpandableItemBase item = adapter.getItem(position);
            if (item instanceof NotificationItem) {
                adapter.removeItem(position);
                ExpandableItemBase headerItem = adapter.getItem(0);
                if (headerItem instanceof NotificationHeaderItem) {
                    NotificationHeaderItem notificationHeaderItem = (NotificationHeaderItem) headerItem;
                    // The header itself is excluded from the count. For example, header plus 3
                    // rows with one swiped leaves 3 items and a count of 2.
                    notificationHeaderItem.count = adapter.getItemCount() - 1;
                    adapter.updateItem(notificationHeaderItem);
                }
                SharedExecutor.getInstance().executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        // item is captured from the enclosing scope, so the background delete
                        // still knows the removed row's id after the adapter has dropped it.
                        NotificationItem notificationItem = (NotificationItem) item;
                        NotificationOrganizerDetailActivity.this.getContentResolver().delete(NotificationOrganizerProvider.getContentUri(NotificationOrganizerDetailActivity.this), "id=?", new String[]{String.valueOf(notificationItem.record.id)});
                    }
                });
                View view = emptyView;
                view.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);

                // The button state and the stored id lists are refreshed so the removed id no
                // longer appears in either list.
                refreshButtonState();
                saveSelection();
                EventTracker.logEvent2("NotiOrganizer_DetailPage_Item_Slided");
            }
        }
    }

    /**
     * Opens what a tapped notification would have opened. Its PendingIntent is sent first; if it
     * is missing or cancelled, the app's launch intent is started instead. Always returns false.
     */
    @Override
    public final boolean onItemClick(int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            ExpandableItemBase item = adapter.getItem(position);
            if (item instanceof NotificationItem) {
                NotificationRecord record = ((NotificationItem) item).record;
                if (record != null) {
                    PendingIntent pendingIntent = record.contentIntent;
                    boolean opened = false;
                    if (pendingIntent != null) {
                        try {
                            pendingIntent.send();
                            opened = true;
                        } catch (PendingIntent.CanceledException e) {
                            // fall back to launching the app
                        }
                    }
                    if (!opened) {
                        String packageName = record.packageName;
                        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            try {
                                // FLAG_ACTIVITY_NEW_TASK is needed because the launch goes through
                                // the application context, which is not an activity. Launch
                                // failures are ignored.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    }
                    EventTracker.logEvent2("NotiOrganizer_DetailPage_Item_Clicked");
                }
            }
        }
        return false;
    }
}
