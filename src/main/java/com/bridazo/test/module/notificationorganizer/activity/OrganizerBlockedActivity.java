/*
 * Shows the notifications the organizer has captured as a checkable list, and lets the user open
 * them, swipe them away or remove the selected ones in bulk before moving on to a result page.
 * Records are queried from the provider on a shared executor. On the main thread they are filtered
 * to installed packages and bound as one header item plus one row per record, with checked states
 * restored from id lists saved in preferences. Checkbox listeners on the header and on the rows
 * keep the two in step, refresh the remove button and write the selection back. A content observer
 * reloads the list when the provider changes, except while a bulk removal runs; onResume also
 * reloads it, or leaves for a guide screen when access is missing.
 */
package com.bridazo.test.module.notificationorganizer.activity;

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
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AuthorizationFlag;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.AnimatedItemAnimator;
import com.solvivan.rocketclean.ExpandableAdapter;
import com.solvivan.rocketclean.ExpandableItemBase;
import com.solvivan.rocketclean.NativeAdContainerView;
import com.solvivan.rocketclean.NativeAdLoaderWrapper;
import com.solvivan.rocketclean.NativeAdManagerWrapper;
import com.solvivan.rocketclean.NativeAdWrapper;
import com.solvivan.rocketclean.NotificationHeaderItem;
import com.solvivan.rocketclean.NotificationItem;
import com.solvivan.rocketclean.NotificationOrganizerProvider;
import com.solvivan.rocketclean.NotificationRecord;
import com.solvivan.rocketclean.NotificationUtils;
import com.solvivan.rocketclean.OrganizerSettingsActivity;
import com.solvivan.rocketclean.OrganizerState;
import com.solvivan.rocketclean.PlacementError;
import com.solvivan.rocketclean.ResultNotifier;
import com.solvivan.rocketclean.SharedExecutor;
import com.solvivan.rocketclean.ThemeColors;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.NotificationAccessChecker;
import com.solvivan.rocketclean.StatusBarUtils;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.solvivan.rocketclean.EventTracker2;

/**
 * Serves as both the click and the swipe listener of its own adapter, which is built with this
 * activity as its listener in onCreate.
 */
public class OrganizerBlockedActivity extends ToolbarBaseActivity implements ExpandableAdapter.ItemClickListener,
        ExpandableAdapter.ItemEventListener {
    /**
     * When the adapter has data, position 0 holds the header and every later position holds a
     * NotificationItem; the listeners, swipe handling and remove flow all read the header from
     * position 0.
     */
    protected ExpandableAdapter<ExpandableItemBase> adapter;
    View guideView;
    /**
     * Created with the activity on the main thread, so runnables posted from executor work run on
     * the UI thread and may touch views.
     */
    Handler handler = new Handler();
    private View emptyView;
    private Button removeButton;
    private ProgressBar progressBar;
    private ViewGroup adContainer;
    private NativeAdLoaderWrapper adLoader;
    private NativeAdWrapper nativeAd;
    /**
     * Set when the remove button starts a bulk removal and not cleared in this class, so provider
     * changes after that point never rebuild the list while the exit sequence plays.
     */
    private boolean isRemoving;
    /**
     * Rebuilds the list after provider changes, but is skipped during a bulk removal or while
     * finishing so rows being animated out are not rebound.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The deletes made by the remove flow notify this observer, and this guard keeps those
            // notifications from reloading the list.
            if (!isRemoving && !isFinishing()) {
                loadNotifications();
            }
        }
    };
    /**
     * Runs after a single row is toggled and keeps the header's select-all flag consistent with
     * the rows, then persists the result.
     */
    private CompoundButton.OnCheckedChangeListener itemCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // An empty adapter has no header or rows to update, so the toggle is ignored.
            if (!adapter.isEmpty()) {
                if (isChecked) {
                    // Checking a row only makes the header all-selected when no other row is still
                    // unchecked, so the rows are scanned and the first unchecked one stops the
                    // scan.
                    boolean shouldSelectAll = true;
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        ExpandableItemBase iFlexible = adapter.getItem(i);
                        if (iFlexible instanceof NotificationItem) {
                            NotificationItem notificationOrganizerItem = (NotificationItem) iFlexible;
                            if (!notificationOrganizerItem.selected) {
                                shouldSelectAll = false;
                                break;
                            }
                        }
                    }
                    // Example: with three rows, two already checked and the third just checked,
                    // the scan finds no unchecked row and the header flips to all selected if it
                    // was not already.
                    if (shouldSelectAll) {
                        final ExpandableItemBase headItem = adapter.getItem(0);
                        if (headItem instanceof NotificationHeaderItem) {
                            NotificationHeaderItem headerItem = (NotificationHeaderItem) headItem;
                            if (!headerItem.allSelected) {
                                headerItem.allSelected = true;
                                adapter.updateItem(headerItem);
                            }
                        }
                    }
                } else {
                    // One unchecked row means not all are selected, so the header is cleared
                    // without a scan, and it is only redrawn if its flag actually changes.
                    final ExpandableItemBase headItem = adapter.getItem(0);
                    if (headItem instanceof NotificationHeaderItem) {
                        NotificationHeaderItem headerItem = (NotificationHeaderItem) headItem;
                        if (headerItem.allSelected) {
                            headerItem.allSelected = false;
                            adapter.updateItem(headerItem);
                        }
                    }
                }
                // Saving here means a reload triggered by the observer or by onResume rebuilds the
                // rows with the same checkmarks.
                updateViews();
                saveSelection();
            }
        }
    };
    /**
     * Applies the header checkbox to every row, redrawing only the rows whose state differs, then
     * refreshes the button and saves the selection.
     */
    private CompoundButton.OnCheckedChangeListener headerCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!adapter.isEmpty()) {
                if (isChecked) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        ExpandableItemBase iFlexible = adapter.getItem(i);
                        if (iFlexible instanceof NotificationItem) {
                            NotificationItem notificationOrganizerItem = (NotificationItem) iFlexible;
                            if (!notificationOrganizerItem.selected) {
                                notificationOrganizerItem.selected = true;
                                adapter.updateItem(notificationOrganizerItem);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        ExpandableItemBase iFlexible = adapter.getItem(i);
                        if (iFlexible instanceof NotificationItem) {
                            NotificationItem notificationOrganizerItem = (NotificationItem) iFlexible;
                            if (notificationOrganizerItem.selected) {
                                notificationOrganizerItem.selected = false;
                                adapter.updateItem(notificationOrganizerItem);
                            }
                        }
                    }
                }
                updateViews();
                saveSelection();
            }
        }
    };

    /**
     * Called from onResume and from the content observer. The query runs on the shared executor
     * and everything that touches views or the adapter is posted back through handler.
     */
    private void loadNotifications() {
        SharedExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<NotificationRecord> notifications = NotificationOrganizerProvider.queryNotifications(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is hidden on every finished load, whether rows are found or
                        // not.
                        progressBar.setVisibility(View.GONE);
                        List<NotificationRecord> usefulNotifications = new ArrayList<>();
                        // A record is kept only when its package appears in the installed list.
                        // Each record is checked by a linear scan over all installed packages.
                        List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
                        for (NotificationRecord notificationRecord : notifications) {
                            boolean match = false;
                            for (PackageInfo packageInfo: installedPackages) {
                                if (TextUtils.equals(notificationRecord.packageName, packageInfo.packageName)) {
                                    match = true;
                                    break;
                                }
                            }
                            if (match) {
                                usefulNotifications.add(notificationRecord);
                            }
                        }

                        // When nothing is left the adapter is cleared, header included, so
                        // updateViews shows the empty view and the button becomes unclickable.
                        if (usefulNotifications.isEmpty()) {
                            adapter.updateDataSet((List<ExpandableItemBase>) null);
                            updateViews();
                        } else {
                            // Keep the current list when its items are unchanged
                            if (adapter.getItemCount() == usefulNotifications.size() + 1) {
                                boolean nothingChange = true;
                                // Compares ids in order, reading adapter positions shifted by one
                                // past the header. Example: records 7 and 9 against an adapter of
                                // header, 7, 9 change nothing, so the rebuild is skipped and the
                                // current checkmarks stay as they are.
                                for (int i = 0; i < usefulNotifications.size(); i += 1) {
                                    ExpandableItemBase item = adapter.getItem(i + 1);
                                    if (!(item instanceof NotificationItem)) {
                                        nothingChange = false;
                                        break;
                                    }
                                    NotificationItem notificationItem = (NotificationItem) item;
                                    if (notificationItem.record.id != usefulNotifications.get(i).id) {
                                        nothingChange = false;
                                        break;
                                    }
                                }
                                if (nothingChange) {
                                    return;
                                }
                            }

                            List<ExpandableItemBase> notificationOrganizerItems = new ArrayList<>();

                            boolean isAllItemsChecked = true;
                            // The two branches differ in the default for ids not seen before. In
                            // the first, only ids saved as unselected start unchecked, so new
                            // records start checked; in the second, only ids saved as selected
                            // start checked, so new records start unchecked.
                            if (OrganizerState.initialized) {
                                List<Long> unSelectedIds = getUnselectedIds();
                                for (NotificationRecord notificationRecord : usefulNotifications) {

                                    // Example: a saved unselected list of 4,8 with records 4 and 5
                                    // leaves 4 unchecked and 5 checked, so the header is built as
                                    // not all selected.
                                    boolean isChecked = !unSelectedIds.contains(notificationRecord.id);

                                    if (isAllItemsChecked && !isChecked) {
                                        isAllItemsChecked = false;
                                    }

                                    NotificationItem notificationOrganizerItem = new NotificationItem(notificationRecord, isChecked);
                                    notificationOrganizerItem.checkListener = itemCheckedChangeListener;
                                    notificationOrganizerItems.add(notificationOrganizerItem);
                                }
                            } else {
                                List<Long> selectedIds = getSelectedIds();
                                for (NotificationRecord notificationRecord : usefulNotifications) {

                                    // Example: a saved selected list of 5 with records 4 and 5
                                    // checks only 5; an empty saved list leaves every row
                                    // unchecked.
                                    boolean isChecked = selectedIds.contains(notificationRecord.id);

                                    if (isAllItemsChecked && !isChecked) {
                                        isAllItemsChecked = false;
                                    }

                                    NotificationItem notificationOrganizerItem = new NotificationItem(notificationRecord, isChecked);
                                    notificationOrganizerItem.checkListener = itemCheckedChangeListener;
                                    notificationOrganizerItems.add(notificationOrganizerItem);
                                }
                            }

                            // The header is built with the row count and placed first, matching
                            // the rule that position 0 holds the header.
                            NotificationHeaderItem mHeaderItem = new NotificationHeaderItem(usefulNotifications.size(), isAllItemsChecked);
                            mHeaderItem.selectAllListener = headerCheckedChangeListener;
                            notificationOrganizerItems.add(0, mHeaderItem);
                            adapter.updateDataSet(notificationOrganizerItems);
                            updateViews();
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts a load only when no request is in flight. adLoader is non-null only between the
     * request and either callback, and both callbacks clear it so a later call can load again.
     */
    private void loadAd() {
        if (adLoader == null) {
            adLoader = NativeAdManagerWrapper.createLoader("ManyInOne");

            adLoader.load2(new NativeAdLoaderWrapper.LoadCallback() {
                @Override
                public void onSuccess(List<NativeAdWrapper> list) {
                    adLoader = null;

                    if (list == null || list.isEmpty()) {
                        return;
                    }

                    // The ad already on screen is released before the new one replaces it, so this
                    // activity holds at most one ad.
                    if (nativeAd != null) {
                        nativeAd.nativeAd.release();
                    }
                    nativeAd = list.get(0);

                    // Builds the ad view with the application context and maps the inflated
                    // layout's children to the action, body, icon, title and choice slots before
                    // the ad is filled in.
                    NativeAdContainerView adView = new NativeAdContainerView(AppContext.getContext());

                    View mAdRoot = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.bzb_organizer_blocked_ad, null);
                    adView.setContentView(mAdRoot);
                    adView.setAdActionView(mAdRoot.findViewById(R.id.qj));
                    adView.setAdBodyView((TextView) (mAdRoot.findViewById(R.id.qh)));
                    adView.setAdIconView((AcbNativeAdIconView) (mAdRoot.findViewById(R.id.kl)));
                    adView.setAdTitleView((TextView) (mAdRoot.findViewById(R.id.km)));
                    adView.setAdChoiceView((ViewGroup) mAdRoot.findViewById(R.id.qd));

                    // A click requests a new ad, which replaces this one in the container when it
                    // arrives.
                    nativeAd.setClickListener(new NativeAdWrapper.ClickListener() {
                        @Override
                        public void onClicked() {
                            loadAd();
                            Analytics.logEvent("Noti_Ads_Clicked");
                        }
                    });

                    // The container is emptied before adding, so repeated loads never stack more
                    // than one ad view.
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    adView.fillNativeAd2(nativeAd);

                    Analytics.logEvent("Noti_Ads_Viewed");
                }

                @Override
                public void onFailure(PlacementError hsError) {
                    // A failure only frees the loader slot; the container keeps whatever it showed
                    // before and no retry is made here.
                    adLoader = null;
                }
            });
        }
    }

    /**
     * Derives the empty view and the remove button from the adapter. The empty view shows only
     * when the adapter holds no items at all, header included.
     */
    private void updateViews() {
        emptyView.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        boolean isAnySelected = false;
        // Sets the flag on any selected row and keeps scanning to the end; one selected row is
        // enough to enable the button.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ExpandableItemBase iFlexible = adapter.getItem(i);
            if (iFlexible instanceof NotificationItem &&
                    ((NotificationItem) iFlexible).selected) {
                isAnySelected = true;
            }
        }
        // With nothing selected, the button stays visible but ignores taps.
        removeButton.setClickable(isAnySelected);
        // The mode value chooses between two pairs of backgrounds, one for the enabled look and
        // one for the disabled look.
        if (OrganizerState.getMode() == 0) {
            if (isAnySelected) {
                removeButton.setBackgroundResource(R.drawable.f7);
            } else {
                removeButton.setBackgroundResource(R.color.dr);
            }
        } else {
            if (isAnySelected) {
                removeButton.setBackgroundResource(R.drawable.sw);
            } else {
                removeButton.setBackgroundResource(R.drawable.u9);
            }
        }
    }

    /**
     * Parses the comma-joined ids written by saveSelection. An empty preference splits into one
     * empty string, and parsing it throws and is skipped, so the result is an empty list. Any
     * other unparsable entry is skipped the same way.
     */
    private List<Long> getSelectedIds() {
        String[] splitResult = PreferenceStore2.getInstance(this, "optimizer_notification_organizer_detail").
                getString("PREF_KEY_SELECT_NOTIFICATION_IDS", "").split(",");
        List<Long> result = new ArrayList<>();
        for (String s : splitResult) {
            try {
                long id = Long.parseLong(s);
                result.add(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads the unselected list written by saveSelection, with the same parsing and the same
     * empty-string behavior as getSelectedIds.
     */
    private List<Long> getUnselectedIds() {
        String[] splitResult = PreferenceStore2.getInstance(this, "optimizer_notification_organizer_detail").
                getString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", "").split(",");
        List<Long> result = new ArrayList<>();
        for (String s : splitResult) {
            try {
                long id = Long.parseLong(s);
                result.add(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Rewrites both saved lists from the rows currently in the adapter, skipping the header.
     * Example: row 3 checked and row 5 unchecked store "3" and "5"; with no rows, both lists
     * become empty strings.
     */
    private void saveSelection() {
        List<Long> selectedIds = new ArrayList<>();
        List<Long> unselectedIds = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ExpandableItemBase iFlexible = adapter.getItem(i);
            if (!(iFlexible instanceof NotificationItem)) {
                continue;
            }

            NotificationItem notificationOrganizerItem = (NotificationItem) iFlexible;
            if (notificationOrganizerItem.selected) {
                selectedIds.add(notificationOrganizerItem.record.id);
            } else {
                unselectedIds.add(notificationOrganizerItem.record.id);
            }
        }

        PreferenceStore2 sf = PreferenceStore2.getInstance(this, "optimizer_notification_organizer_detail");
        sf.putString("PREF_KEY_SELECT_NOTIFICATION_IDS", TextUtils.join(",", selectedIds));
        sf.putString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", TextUtils.join(",", unselectedIds));
    }

    // Deletes the given records, or all of them when isClearDB is set, off the main thread.
    private void deleteDataBaseNotificationInfo(final boolean isClearDB, final List<Long> idList) {
        // A bulk removal passes a null list together with isClearDB, and the short-circuit keeps
        // that list from being read. An empty list without isClearDB deletes nothing, which also
        // keeps idList.get(0) from running on an empty list.
        if (isClearDB || !idList.isEmpty()) {
            SharedExecutor.getInstance().executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isClearDB) {
                        try {
                            // A null selection deletes every row under the provider URI.
                            // Exceptions are caught and dropped, so the caller sees no outcome
                            // either way.
                            getContentResolver().delete(NotificationOrganizerProvider.getContentUri(AppContext.getContext()), null, null);
                        } catch (Exception e) {
                        }
                    } else {
                        // Builds a parenthesized, comma-separated id list. Example: ids 3, 8 and
                        // 12 give the clause id IN(3, 8, 12).
                        StringBuilder selection = new StringBuilder("(" + String.valueOf((Object) idList.get(0)));
                        for (int i = 1; i < idList.size(); i++) {
                            selection.append(", ").append(String.valueOf((Object) idList.get(i)));
                        }
                        selection.append(")");
                        try {
                            AppContext.getContext().getContentResolver().delete(
                                    NotificationOrganizerProvider.getContentUri(AppContext.getContext()), "id IN" + selection, null);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes a swiped notification row from the adapter and its record from the provider.
     * Positions out of range and the header are ignored.
     */
    @Override
    public void onItemSwiped(final int itemPosition) {
        if (itemPosition < 0 || itemPosition >= adapter.getItemCount()) {
            return;
        }

        ExpandableItemBase iFlexible = adapter.getItem(itemPosition);
        if (!(iFlexible instanceof NotificationItem)) {
            return;
        }

        final NotificationItem notificationOrganizerItem = (NotificationItem) iFlexible;
        adapter.removeItem(itemPosition);

        // After the removal, position 0 still holds the header, and its count is the remaining
        // items minus itself. Example: a header plus 4 rows, with one swiped, leaves 4 items, so
        // the count becomes 3.
        final ExpandableItemBase topItem = adapter.getItem(0);
        if (topItem instanceof NotificationHeaderItem) {
            NotificationHeaderItem headerItem = (NotificationHeaderItem) topItem;
            headerItem.count = adapter.getItemCount() - 1;
            adapter.updateItem(headerItem);
        }

        // The provider delete runs on the shared executor. If it triggers the observer, the reload
        // finds the ids matching the adapter and keeps the list as it is.
        SharedExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                AppContext.getContext().getContentResolver().delete(NotificationOrganizerProvider.getContentUri(AppContext.getContext()),
                        "id=?", new String[]{String.valueOf(notificationOrganizerItem.record.id)});
            }
        });

        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);

        updateViews();
        // Saving after the removal drops the swiped id from both stored lists, because only the
        // remaining rows are written.
        saveSelection();

        Analytics.logEvent("NotiOrganizer_DetailPage_Item_Slided");
    }

    /**
     * Opens the app behind a tapped row. The method returns false on every path, including after a
     * successful launch.
     */
    @Override
    public boolean onItemClick(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }

        ExpandableItemBase iFlexible = adapter.getItem(position);
        if (!(iFlexible instanceof NotificationItem)) {
            return false;
        }

        NotificationItem notificationOrganizerItem = (NotificationItem) iFlexible;

        if (notificationOrganizerItem.record != null) {
            boolean start = false;
            try {
                // Sends the record's own content intent first. If that intent is missing or
                // cancelled, start stays false and the package's launch intent is used instead.
                if (notificationOrganizerItem.record.contentIntent != null) {
                    notificationOrganizerItem.record.contentIntent.send();
                    start = true;
                }
            } catch (PendingIntent.CanceledException e) {
                start = false;
                // ignore
            }

            if (!start) {
                String pkgName = notificationOrganizerItem.record.packageName;
                // A package with no launch entry gets nothing opened, but the click is still
                // logged.
                Intent resolveIntent = getPackageManager().getLaunchIntentForPackage(pkgName);
                if (resolveIntent != null) {
                    // NEW_TASK is required because the launch goes through the application context
                    // rather than through this activity.
                    resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(resolveIntent);
                }
            }

            Analytics.logEvent("NotiOrganizer_DetailPage_Item_Clicked");
        }


        return false;
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.n3;
    }

    /**
     * While the guide overlay is showing, back only dismisses it, clears the authorization flag
     * and restores the normal status bar color; otherwise the activity leaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
            AuthorizationFlag.reset();
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.e1));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the toolbar, views, adapter, remove flow, content observer and the optional guide,
     * then starts the ad load. The list itself is first filled by onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_organizer_blocked);

        OrganizerState.reset();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(R.string.d1);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        // The back arrow is tinted white. If the vector cannot be created, null is passed on,
        // which leaves the toolbar without a navigation icon.
        VectorDrawableCompat backArrow = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        if (backArrow != null) {
            backArrow.setColorFilter(ContextCompat.getColor(this, android.R.color.white),
                    PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(backArrow);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        boolean isStartFromNotification = getIntent().getBooleanExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", false);
        if (isStartFromNotification) {
            // Closing system dialogs collapses the notification shade the user tapped from.
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            Analytics.logEvent("Noti_NotiCenter_Bar_Clicked");
        }

        // The entrance extra may be absent, which leaves null; the same value is logged again when
        // the remove button is tapped.
        final String entranceName = getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME");
        Analytics.logEvent("NotiOrganizer_DetailPage_Viewed", "Entrance", entranceName);

        emptyView = findViewById(R.id.h3);

        removeButton = (Button) findViewById(R.id.h1);
        removeButton.setText(R.string.oo);

        // When the mode is not zero, the list panel gets 8 dp of side and bottom padding converted
        // to pixels. Example: a density of 2.0 gives 16 px.
        if (OrganizerState.getMode() != 0) {
            View recyclerPanel = findViewById(R.id.a28);
            float scale = getResources().getDisplayMetrics().density;
            int pd = (int) (8 * scale);
            recyclerPanel.setPadding(pd, 0, pd, pd);
        }

        progressBar = (ProgressBar) findViewById(R.id.h5);

        adContainer = (ViewGroup) findViewById(R.id.a29);

        Drawable removeAllIconDrawable = getResources().getDrawable(R.drawable.cs);
        // The remove-all icon is converted to a bitmap and tinted with a theme color before it is
        // shown.
        Bitmap removeAllIconBitmap = BitmapUtils.tint(BitmapUtils.toBitmap(removeAllIconDrawable), ThemeColors.getThemeColor(this, R.attr.az));
        ImageView imageView = (ImageView) findViewById(R.id.h8);
        imageView.setImageBitmap(removeAllIconBitmap);

        // The adapter starts with no data and with this activity as its listener; swiping is
        // enabled just below.
        adapter = new ExpandableAdapter<>(null, this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.h2);
        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setHasFixedSize(true);
        adapter.setSwipeEnabled(true);

        // Removed rows slide fully off to the left by the root view's width, using the base
        // animator's interpolator and remove listener.
        RecyclerView.ItemAnimator slideInItemAnimator = new AnimatedItemAnimator() {
            @Override
            protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
                ViewCompat.animate(holder.itemView)
                        .translationX((float) -holder.itemView.getRootView().getWidth()).setInterpolator(interpolator)
                        .setListener(new RemoveListener(holder)).start();
            }
        };
        // The add, remove, move and change animations all run for 200 ms.
        slideInItemAnimator.setAddDuration(200);
        slideInItemAnimator.setRemoveDuration(200);
        slideInItemAnimator.setMoveDuration(200);
        slideInItemAnimator.setChangeDuration(200);
        mRecyclerView.setItemAnimator(slideInItemAnimator);

        // Deletes the selected records, animates their rows out, shows the removed count, and then
        // opens the result page and finishes.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isEmpty()) {
                    return;
                }

                // Disabling the button and setting isRemoving keep further taps and observer
                // reloads from interfering while the exit sequence runs.
                removeButton.setClickable(false);
                isRemoving = true;
                final List<Integer> removeItems = new ArrayList<>();
                final List<Long> idList = new ArrayList<>();
                int selectedCount = 0;
                int adapterCount = 0;
                // Collects the adapter positions and ids of checked rows. adapterCount counts only
                // notification rows, so the header is excluded from the comparison below.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ExpandableItemBase iFlexible = adapter.getItem(i);
                    if (!(iFlexible instanceof NotificationItem)) {
                        continue;
                    }

                    NotificationItem notificationOrganizerItem = (NotificationItem) iFlexible;
                    if (notificationOrganizerItem.selected) {
                        removeItems.add(i);
                        idList.add(notificationOrganizerItem.record.id);
                        selectedCount += 1;
                    }
                    adapterCount += 1;
                }

                final boolean isClearDB;
                // When every row is checked, the whole provider is cleared and the header position
                // is put in front so the list empties completely. Example: a header plus 3 rows,
                // all checked, removes positions 0, 1, 2 and 3.
                if (removeItems.size() == adapterCount) {
                    isClearDB = true;
                    deleteDataBaseNotificationInfo(isClearDB, null);
                    ExpandableItemBase iFlexible = adapter.getItem(0);
                    if (iFlexible instanceof NotificationHeaderItem) {
                        removeItems.add(0, 0);
                    }
                } else {
                    isClearDB = false;
                    deleteDataBaseNotificationInfo(isClearDB, idList);
                }
                adapter.removeItems(removeItems, null);

                final int removedCount = selectedCount;
                // The 400 ms delay lets the row removal animations run before the count text is
                // set and its view is faded in.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        TextView countTextView = (TextView) findViewById(R.id.h9);
                        // A count above one picks the plural string; otherwise the singular string
                        // is used.
                        String cleanCountText = removedCount > 1 ? getString(R.string.g9, removedCount) :
                                getString(R.string.g_, removedCount);
                        countTextView.setText(cleanCountText);

                        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                        // The view fades in from transparent while moving down by a dimension
                        // resource, over 300 ms after a 200 ms delay.
                        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0f,
                                getResources().getDimensionPixelSize(R.dimen.h6));
                        ObjectAnimator textViewAnimator = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.h7), alpha, translationY);
                        textViewAnimator.setDuration(300);
                        textViewAnimator.setStartDelay(200);
                        textViewAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (isFinishing()) {
                                    return;
                                }
                                // Waits a further 300 ms before the result page. The finishing
                                // checks at each stage stop the chain if the activity is already
                                // closing.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            String resultDesc;
                                            if (removedCount > 1) {
                                                resultDesc = getString(R.string.g0, removedCount);
                                            } else {
                                                resultDesc = getString(R.string.g1, removedCount);
                                            }
                                            // The whole text gets one color and size, and then the
                                            // number gets its own color and size on top of them.
                                            SpannableString resultDescSpannable = new SpannableString(resultDesc);

                                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.gq));
                                            ForegroundColorSpan colorSpanOfCount = new ForegroundColorSpan(ThemeColors.getThemeColor(OrganizerBlockedActivity.this, R.attr.b2));

                                            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.a8));
                                            AbsoluteSizeSpan absoluteSizeSpanOfCount = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.a9));
                                            resultDescSpannable.setSpan(colorSpan, 0, resultDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            resultDescSpannable.setSpan(absoluteSizeSpan, 0, resultDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            String template = removedCount > 1 ? getString(R.string.g0) : getString(R.string.g1);
                                            // The number's span starts where %d sits in the
                                            // unformatted template and runs for its digit count.
                                            // Example: the template "Removed %d items" with a
                                            // count of 12 gives start 8 and end 10. This lines up
                                            // with the formatted text only while nothing before
                                            // the placeholder changes length when formatted.
                                            int start = template.indexOf("%d");
                                            int end = start + String.valueOf(removedCount).length();
                                            resultDescSpannable.setSpan(colorSpanOfCount, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            resultDescSpannable.setSpan(absoluteSizeSpanOfCount, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                            // Hands the title, the styled description and a
                                            // further string to the result page, then closes this
                                            // screen.
                                            ResultNotifier.startPromoteActivity3(OrganizerBlockedActivity.this, "NotificationOrganizer", getString(R.string.d1),
                                                    resultDescSpannable, getString(R.string.fz));

                                            finish();
                                        }
                                    }
                                }, 300);

                            }
                        });

                        findViewById(R.id.h6).setVisibility(View.VISIBLE);
                        textViewAnimator.start();
                    }
                }, 400);

                // Both saved selection lists are cleared right away, before the deletes and
                // animations finish.
                PreferenceStore2 sf = PreferenceStore2.getInstance(OrganizerBlockedActivity.this, "optimizer_notification_organizer_detail");
                sf.putString("PREF_KEY_SELECT_NOTIFICATION_IDS", "");
                sf.putString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", "");

                Analytics.logEvent("NotiOrganizer_DetailPage_BtnRemove_Clicked", "Entrance", entranceName);
                EventTracker2.logTopicEvent("topic-1516796931410-111", "ordetail_cleanbtn_clicked");
                EventTracker2.logTopicEvent("topic-1516853201356-112", "or_cleanbtn_clicked");
                EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_cleanbtn_clicked");

            }
        });

        // Passing true makes changes under descendant URIs trigger the observer as well; the
        // observer is unregistered in onDestroy.
        getContentResolver().registerContentObserver(NotificationOrganizerProvider.getContentUri(this), true, contentObserver);

        // While authorization is pending, the guide overlay is inflated from its stub and shown,
        // with its own status bar color.
        if (AuthorizationFlag.isPending()) {
            ViewStub guideViewStub = (ViewStub) findViewById(R.id.hb);
            View inflate = guideViewStub.inflate();

            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.dt));
            guideView = findViewById(R.id.h_);
            guideView.setVisibility(View.VISIBLE);

            guideView.setBackgroundColor(ContextCompat.getColor(this, R.color.ds));
            final View itemView = findViewById(R.id.ha);
            // Any touch dismisses the overlay, clears the flag and restores the status bar color.
            // The touch is consumed only when it falls outside the item view's bounds, so a touch
            // on the item is passed on.
            guideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    guideView.setVisibility(View.GONE);
                    AuthorizationFlag.reset();
                    StatusBarUtils.setStatusBarColor(OrganizerBlockedActivity.this, ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.e1));
                    int left = itemView.getLeft();
                    int right = itemView.getRight();
                    int top = itemView.getTop();
                    int bottom = itemView.getBottom();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    return x < left || x > right || y < top || y > bottom;
                }
            });

            // The inflated stub root consumes every touch it receives, so those touches never
            // reach the views beneath it.
            inflate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // The dismiss control does the same reset as a touch on the overlay, without any
            // bounds check.
            findViewById(R.id.ki).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    AuthorizationFlag.reset();
                    StatusBarUtils.setStatusBarColor(OrganizerBlockedActivity.this, ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.e1));
                }
            });

            if (!isStartFromNotification) {
                // When the activity was not opened from a notification, a broadcast limited to
                // this package is sent before the shade is expanded.
                Intent intent = new Intent("cancel_current_notifications");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                // Expand Status Bar
                try {
                    // Expands the notification shade through StatusBarManager by reflection,
                    // picking the method name by API level 17; any failure is printed and ignored.
                    Object statusBarService = getSystemService("statusbar");
                    Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                    Method expand = Build.VERSION.SDK_INT >= 17 ? statusBarManager.getMethod("expandNotificationsPanel") : statusBarManager.getMethod("expand");
                    expand.invoke(statusBarService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NotificationOrganizerProvider.highlightOrganizerBar();
            }

            Analytics.logEvent("Noti_SettingGuide_Viewed");
        }

        // One ad load starts per creation; later loads are triggered by ad clicks.
        loadAd();

        ResultNotifier.showDonePage();

        EventTracker2.logTopicEvent("topic-1516796931410-111", "ordetail_detailpage_viewed");
        EventTracker2.logTopicEvent("topic-1516853201356-112", "or_detailpage_viewed");
        EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_detailpage_viewed");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.c, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a request still in flight and releases any held ad, so neither is used after the
        // activity is destroyed.
        if (adLoader != null) {
            adLoader.cancel2();
            adLoader = null;
        }

        if (nativeAd != null) {
            nativeAd.nativeAd.release();
        }

        // Matches the registration in onCreate, so the observer stops reloading once the activity
        // is gone.
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch from the notification while this activity already exists only closes system
        // dialogs; it does not log the click and does not reload the list.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", false)) {
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens the settings screen and the home arrow finishes this screen; any
        // other item is passed to the base class.
        switch (id) {
            case R.id.t4: {
                startActivity(new Intent(this, OrganizerSettingsActivity.class));
                break;
            }
            case android.R.id.home: {
                finish();
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks authorization as pending on every pause, and onResume clears it once access is
        // confirmed. onCreate runs before onResume, so it sees the value left by the last pause
        // when deciding whether to show the guide.
        AuthorizationFlag.setPending(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without notification access or the authorized flag, the guide screen is launched and
        // this screen closes before any load starts; otherwise the list is reloaded on every
        // resume.
        if (!NotificationAccessChecker.isNotificationAccessGranted(this)
                || !AuthorizationFlag.isAuthorized()) {
            NotificationUtils.launchGuideActivity(this);
            finish();
        } else {
            loadNotifications();

            // Cleared after the load has started, undoing the pending mark set in onPause.
            AuthorizationFlag.setPending(false);
        }
    }

}
