/*
 * Shows the user's boost app list as a four-column grid with a trailing add tile, plus an edit
 * mode for removing apps, a one-time guide overlay, a launcher shortcut and a native ad. onCreate
 * wires the views and listeners. loadApps fetches and sorts the list on the shared executor, then
 * hands it to AppListAdapter on the UI thread. The activity and the adapter share the state field
 * (1 default, 2 editing): a long press switches it to 2, and restoreDefaultState switches it back.
 * Preferences record whether the shortcut prompt and the guide were already shown, and ads are
 * requested in onStart only while the boost toggle is off.
 */
package com.bridazo.test.module.appboost;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import com.solvivan.rocketclean.PlacementError;
import com.solvivan.rocketclean.NativeAdLoaderWrapper;
import com.solvivan.rocketclean.NativeAdManagerWrapper;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppDetailActivity;
import com.solvivan.rocketclean.AppBoostSettingsActivity;
import com.solvivan.rocketclean.AppFilter;
import com.solvivan.rocketclean.AppIconLoader;
import com.solvivan.rocketclean.AppInfoManager;
import com.solvivan.rocketclean.AppItem;
import com.solvivan.rocketclean.AppSelectActivity;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.BoostManager;
import com.solvivan.rocketclean.BaseDialog;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.FeatureGate;
import com.solvivan.rocketclean.GuideAnimationHelper;
import com.solvivan.rocketclean.NativeAdWrapper;
import com.solvivan.rocketclean.NativeAdContainerView;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.RemoteConfig;
import com.solvivan.rocketclean.ShortcutHelper;
import com.solvivan.rocketclean.ShortcutUtils;
import com.solvivan.rocketclean.StatusBarUtils;
import com.solvivan.rocketclean.SharedExecutor;
import com.bridazo.test.module.appprotect.view.SmartScrollView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

public class AppBoostActivity extends ToolbarBaseActivity {
    /**
     * Set by createShortcut so that the onResume which follows the shortcut request skips
     * showGuide; onResume resets it, and dismissing the pre-26 confirmation dialog resets it too.
     */
    boolean launchingShortcut;
    private CardView cardView;
    private AppListAdapter appAdapter;
    private ActionBar actionBar;
    private MenuItem shortcutMenuItem;
    private FrameLayout guideView;
    private Toolbar toolbar;
    private Button actionButton;
    private FrameLayout bottomContainer;
    private View selectionBar;
    private View clearBar;

    private View headerView;
    private View footerView;

    private FrameLayout adContainer;
    /**
     * Every ad delivered by a load is appended here and never removed, so onDestroy can release
     * all of them, including ones no longer on screen.
     */
    private final List<NativeAdWrapper> ads = new ArrayList<>();
    /**
     * Non-null only while a load is in flight: loadAd starts nothing while it is set, and both
     * load callbacks clear it so a later loadAd can run again.
     */
    private NativeAdLoaderWrapper adLoader;
    private String entranceOrigin;
    /**
     * Built in createShortcut and recycled in onDestroy once the activity no longer needs it.
     */
    private Bitmap shortcutIcon;
    private int state = 1;// 1 for default, 2 for editing
    /**
     * Last offset reported by the scroll view. It is kept even in edit mode so that
     * restoreDefaultState can recompute the header fade for the current position.
     */
    private int scrollY;
    /**
     * Orders by launch rate, highest first, where rate is launchCount divided by the milliseconds
     * since recordTime. For example, 10 launches over 1,000,000 ms gives 0.00001 and 5 launches
     * over 100,000 ms gives 0.00005, so the second app sorts first. Equal rates fall back to a
     * case-insensitive name order, and a null name on either side counts as equal. The current
     * time is read separately for each item.
     */
    private final Comparator<AppItem> sortComparator = new Comparator<AppItem>() {
        @Override
        public final int compare(AppItem o1, AppItem o2) {
            // Launch frequency first, then the name order.
            final float speed1 = o1.launchCount * 1.0f / (System.currentTimeMillis() - o1.recordTime);
            final float speed2 = o2.launchCount * 1.0f / (System.currentTimeMillis() - o2.recordTime);
            final int bySpeed = Float.compare(speed2, speed1);
            if (bySpeed != 0) {
                return bySpeed;
            }
            return ((o1.appName == null || o2.appName == null) ? 0
                : o1.appName.compareToIgnoreCase(o2.appName));

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appboost_page);
        // Remove the window background
        getWindow().setBackgroundDrawable(null);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        entranceOrigin = getIntent().getStringExtra("APP_ENTRANCE_ORIGIN");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ay);
        }
        // The navigation icon follows the same rule as the back key: in edit mode it leaves edit
        // mode, otherwise it closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (state) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        restoreDefaultState();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });

        headerView = findViewById(R.id.ii);
        footerView = findViewById(R.id.io);

        appAdapter = new AppListAdapter();
        final SmartScrollView scrollView = (SmartScrollView) findViewById(R.id.hv);

        // Fading is skipped in edit mode because entering edit mode pins the header and footer
        // fully opaque, but the offset is still stored for later.
        scrollView.setOnScrollChangedListener(new SmartScrollView.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged(int scrollY) {
                AppBoostActivity.this.scrollY = scrollY;
                if (state != 2) {
                    updateHeaderAlpha(scrollY);
                }
            }
        });

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.i8);
        cardView = (CardView) findViewById(R.id.ho);
        recyclerView.setAdapter(appAdapter);
        recyclerView.setHasFixedSize(true);
        // Four columns with vertical scrolling turned off, so the grid never scrolls on its own
        // and the surrounding SmartScrollView moves the whole page.
        recyclerView.setLayoutManager(new GridLayoutManager(AppBoostActivity.this, 4) {
            @Override
            public final boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setFocusable(false);

        // With the boost toggle on, BoostManager is reset to its default state and the saved list
        // is loaded. When FeatureGate is also enabled, the task below replaces the adapter
        // contents with filtered installed apps and saves them as the recorded apps.
        if (BoostManager.isToggleEnabled()) {
            BoostManager.setState(BoostManager.DEFAULT_STATE);
            loadApps();

            if (FeatureGate.isEnabled()) {
                // Load the filtered app list in the background and show it
                new AsyncTask<Void, Void, Object>() {

                    @Override
                    protected Object doInBackground(Void... params) {
                        // Runs on the shared executor, so the installed-application query and the
                        // filtering stay off the UI thread.
                        final ArrayList<String> newInstalledApps =
                                AppFilter.filter(AppInfoManager.AppInfoHelper.getInstance().getInstalledApplications());
                        return newInstalledApps;
                    }

                    @Override
                    protected void onPreExecute() {

                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        ArrayList<String> list = (ArrayList<String>) o;
                        List<AppItem> result = new ArrayList<>();
                        // Keeps only packages that have both an icon and a label. Each new item
                        // starts with launch count 0 and recordTime set to now, so these items are
                        // not ordered by sortComparator.
                        for (String pkg : list) {
                            final Drawable icon = AppIconLoader.loadIcon(pkg);
                            final String labelName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(pkg);
                            if (icon != null && labelName != null) {
                                result.add(new AppItem(pkg, 0, System.currentTimeMillis(), labelName));
                            }
                        }
                        appAdapter.replaceItems(result);
                        appAdapter.notifyDataSetChanged();

                        //save recorded.
                        ArrayList<String> pkgList = new ArrayList<>();
                        for (AppItem ai : result) {
                            pkgList.add(ai.packageName);
                        }
                        // Persists the package names of exactly the items that were shown, in the
                        // same order.
                        BoostManager.saveRecordedApps(pkgList);
                    }
                }.executeOnExecutor(SharedExecutor.getInstance().executor);
            }
        }

        actionButton = (Button) findViewById(R.id.i_);
        bottomContainer = (FrameLayout) findViewById(R.id.ia);
        selectionBar = findViewById(R.id.ip);
        clearBar = findViewById(R.id.hs);
        clearBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                restoreDefaultState();
            }
        });
        // Removes the selected apps. The adapter's list is pruned directly for immediate feedback,
        // BoostManager drops the same packages, the selection is cleared, and loadApps then
        // reloads the authoritative list.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                restoreDefaultState();
                final AppListAdapter adapter = appAdapter;
                final List<AppItem> removed = new ArrayList<>();
                for (AppItem item : adapter.apps) {
                    if (adapter.selectedPackages.contains(item.packageName)) {
                        removed.add(item);
                    }
                }
                adapter.apps.removeAll(removed);
                BoostManager.removeApps(adapter.selectedPackages);
                adapter.selectedPackages.clear();
                appAdapter.notifyDataSetChanged();
                loadApps();
            }
        });

        // First visit only: shows the guide if the remote flag is on, otherwise creates the
        // shortcut with an auto-closing dialog. The flag is stored right away, so this never
        // repeats, even if the guide is dismissed without a tap.
        final PreferenceStore2 sp = PreferenceStore2.getInstance(this, "optimizer_app_boost_activity");
        if (!sp.getBoolean("PREF_KEY_SHORTCUT_DIALOG_HAS_SHOWN", false)) {
            if (RemoteConfig.getBoolean("topic-1533361549836-527", "if_toggle_open_switch", false)) {
                showGuide();
            } else {
                createShortcut(true);
            }
            sp.putBoolean("PREF_KEY_SHORTCUT_DIALOG_HAS_SHOWN", true);
        }
        // The done-screen ad is preloaded only when the remote ad type is exactly "1"; the default
        // "0" skips it.
        final String adType =
                RemoteConfig.getString("topic-1533361549836-527", "appbooster_done_ad_type", "0");
        if ("1".equals(adType)) {
            NativeAdManagerWrapper.preload2("BoostDone");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start so that changes made in other screens, such as added apps, appear
        // when the user returns here.
        loadApps();

        // With the toggle on, the toggle is refreshed and no ad is requested; the ad slot is used
        // only while the toggle is off.
        if (BoostManager.isToggleEnabled()) {
            BoostManager.refreshToggle();
        } else {
            loadAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the entrance extra, or "others" when the extra was missing or empty.
        if (!TextUtils.isEmpty(entranceOrigin)) {
            Analytics.logEvent("AppBooster_Detail_Viewed", "Entrance", entranceOrigin);
        } else {
            Analytics.logEvent("AppBooster_Detail_Viewed", "Entrance", "others");
        }
        // Skips the guide right after a shortcut request. Otherwise it tries each time, and
        // showGuide does nothing once the guide-shown flag is stored.
        if (!launchingShortcut) {
            showGuide();
        }
        launchingShortcut = false;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.p, menu);
        // Kept so that edit mode can hide the item. It stays null until the menu is created, which
        // is why every use checks for null.
        shortcutMenuItem = menu.findItem(R.id.b19);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The ayb item creates the shortcut with a dialog the user must close; b88 opens the
        // settings screen.
        switch (item.getItemId()) {
            case R.id.ayb:
                createShortcut(false);
                break;
            case R.id.b88:
                final Intent intent = new Intent(this, AppBoostSettingsActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts the boost icon to a bitmap and does nothing if that fails. Any existing shortcut
     * with the same title and intent is removed before a new one is requested. isAutoClose makes
     * the pre-26 confirmation dialog close itself after 2 seconds.
     */
    private void createShortcut(final boolean isAutoClose) {
        final Drawable boostIcon = getResources().getDrawable(R.drawable.a_z);
        shortcutIcon = BitmapUtils.toBitmap(boostIcon);
        if (shortcutIcon != null) {
            final Bitmap bitmap = shortcutIcon;
            final Intent shortcutIntent = new Intent(Intent.ACTION_MAIN)
                .setClass(this, AppBoostActivity.class);
            // Set before any launcher or system call, so that the onResume which follows skips the
            // guide.
            launchingShortcut = true;
            final String title = getString(R.string.c4);

            // Remove first.
            if (ShortcutUtils.hasShortcut(this, title, shortcutIntent)) {
                final Intent removeIntent =
                    new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
                removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                AppContext.getContext().sendBroadcast(removeIntent);
            }

            // From API 26 shortcuts are pinned through ShortcutHelper. Older launchers take the
            // INSTALL_SHORTCUT broadcast, and "duplicate" false asks them not to add a copy.
            if (Build.VERSION.SDK_INT >= 26) {
                ShortcutHelper.createPinnedShortcut(this, "app_boost_shortcut", bitmap, title, shortcutIntent);
            } else {
                final Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                intent.putExtra("duplicate", false);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                sendBroadcast(intent);
            }

            // The confirmation dialog appears only on the broadcast path. Closing it clears
            // launchingShortcut and gives the guide its chance, which onResume skipped.
            if (Build.VERSION.SDK_INT < 26) {
                final LayoutInflater inflater = LayoutInflater.from(this);
                final View view = inflater.inflate(R.layout.od, null);

                final Dialog dialog = new BaseDialog.AlertDialogBuilder(this).create();
                dialog.show();
                dialog.getWindow().setContentView(view);

                final TextView buttonOk = (TextView) view.findViewById(R.id.hw);
                if (buttonOk != null) {
                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            dialog.dismiss();
                        }
                    });
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(final DialogInterface dialog) {
                        launchingShortcut = false;
                        showGuide();
                    }
                });
                // After 2000 ms the dialog is dismissed only if it is still showing, because the
                // user may already have closed it with the OK button.
                if (isAutoClose) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, 2000);
                }
            }

        }
    }

    /**
     * Stops any pending ad load, releases every ad ever delivered and recycles the shortcut bitmap
     * if it was created and not yet recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adLoader != null) {
            adLoader.cancel2();
        }
        for (final NativeAdWrapper ad : ads) {
            ad.nativeAd.release();
        }
        if (shortcutIcon != null) {
            final Bitmap actionBoostShortcutIcon = shortcutIcon;
            if (actionBoostShortcutIcon != null && !actionBoostShortcutIcon.isRecycled()) {
                actionBoostShortcutIcon.recycle();
            }
        }
    }

    /**
     * Back first closes a visible guide overlay, without storing the guide-shown flag, so the
     * guide returns on a later resume. Otherwise it leaves edit mode or finishes, like the
     * navigation icon. Returning true consumes every back press here.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                cardView.setVisibility(View.VISIBLE);
                guideView.setVisibility(View.INVISIBLE);
            } else {
                switch (state) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        restoreDefaultState();
                        break;
                    default:
                        finish();
                        break;
                }
            }
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected final void applyToolbarColor() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bj));
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.d9;
    }

    /**
     * Fetching and sorting run on the shared executor; only the hand-off to the adapter and the
     * notify run on the UI thread, so the adapter list is changed only there.
     */
    private void loadApps() {
        SharedExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public final void run() {
                final List<AppItem> appNames = ShortcutUtils.getBoostApps();
                Collections.sort(appNames, sortComparator);

                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        appAdapter.replaceItems(appNames);
                        appAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Returns to state 1: restores the status bar colour, header background and title, and
     * recomputes the header fade from the saved scrollY, because edit mode had forced it opaque.
     * It also hides the edit bars and the guide. The selection is not cleared here; the rebind in
     * default state clears it.
     */
    private void restoreDefaultState() {
        StatusBarUtils.setStatusBarColor(AppBoostActivity.this, getResources().getColor(R.color.bf));
        state = 1;
        headerView.setBackgroundColor(getResources().getColor(R.color.bj));
        updateHeaderAlpha(scrollY);
        actionBar.setTitle(R.string.ay);
        bottomContainer.setVisibility(View.INVISIBLE);
        if (shortcutMenuItem != null) {
            shortcutMenuItem.setVisible(true);
        }
        selectionBar.setVisibility(View.INVISIBLE);
        clearBar.setVisibility(View.INVISIBLE);
        cardView.setVisibility(View.VISIBLE);
        if (guideView != null) {
            guideView.setVisibility(View.INVISIBLE);
        }
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Shows one tile per app plus a final add tile. selectedPackages holds package names, and
     * every add is guarded by a contains check, so no name appears twice.
     */
    final class AppListAdapter extends RecyclerView.Adapter {
        final List<AppItem> apps = new ArrayList<>();
        final ArrayList<String> selectedPackages = new ArrayList<>();

        final void replaceItems(final List<AppItem> items) {
            apps.clear();
            apps.addAll(items);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new AppViewHolder(View.inflate(AppBoostActivity.this, R.layout.oq, null));
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final AppViewHolder holder = (AppViewHolder) viewHolder;
            // The add tile is the position equal to apps.size(): with 3 apps, positions 0 to 2 are
            // apps and position 3 is the add tile.
            final boolean isLastItem = holder.getAdapterPosition() == apps.size();

            if (isLastItem) {
                holder.checkView.setVisibility(View.INVISIBLE);
                holder.badgeView.setVisibility(View.INVISIBLE);

                // In edit mode the add tile is blank, so only removable apps can be tapped.
                if (state == 2) {
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.titleView.setVisibility(View.INVISIBLE);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.iconView
                        .setImageDrawable(getResources().getDrawable(R.drawable.a_x));
                    holder.titleView.setText(R.string.tk);
                    holder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View v) {
                            final Intent intent =
                                new Intent(AppBoostActivity.this, AppSelectActivity.class);
                            // Opens the app picker. The grid refreshes through the loadApps call
                            // in onStart when the user comes back.
                            startActivityForResult(intent, 0);
                        }
                    });
                    // Holders are recycled, so the long-press listener of an earlier app tile must
                    // be cleared or the add tile would start edit mode.
                    holder.iconView.setOnLongClickListener(null);
                }
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(AppIconLoader.loadIcon(apps.get(holder.getAdapterPosition()).packageName));
                holder.titleView.setText(apps.get(holder.getAdapterPosition()).appName);
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View v) {
                        // In edit mode a tap toggles the selection and swaps the check icon at
                        // once. Deselecting the last app leaves edit mode. The button label is
                        // reformatted with the new count.
                        if (state == 2) {
                            if (selectedPackages.contains(apps.get(holder.getAdapterPosition()).packageName)) {
                                holder.checkView.setImageDrawable(VectorDrawableCompat
                                        .create(getResources(), R.drawable.a7b, null));
                                selectedPackages.remove(apps.get(holder.getAdapterPosition()).packageName);
                                if (selectedPackages.isEmpty()) {
                                    restoreDefaultState();
                                }
                            } else {
                                holder.checkView.setImageDrawable(AppBoostActivity.this.getResources()
                                        .getDrawable(R.drawable.a7a));
                                selectedPackages.add(apps.get(holder.getAdapterPosition()).packageName);
                            }
                            actionButton.setText(String.format(
                                    AppBoostActivity.this.getResources()
                                            .getString(R.string.bx),
                                    selectedPackages.size()));
                        } else if (getPackageManager().getLaunchIntentForPackage(apps.get(holder.getAdapterPosition()).packageName)
                                != null) {
                            // Only packages with a launch intent open the detail screen, and the
                            // launch is recorded with BoostManager first.
                            BoostManager.recordLaunch(apps.get(holder.getAdapterPosition()).packageName);
                            final Intent intent = new Intent(AppBoostActivity.this, AppDetailActivity.class).putExtra("packageName", apps.get(holder.getAdapterPosition()).packageName);
                            startActivity(intent);
                        }
                    }
                });
                holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(final View v) {
                        // A long press selects the pressed app and enters edit mode. The count
                        // shows the size of the current selection.
                        if (!selectedPackages.contains(apps.get(holder.getAdapterPosition()).packageName)) {
                            selectedPackages.add(apps.get(holder.getAdapterPosition()).packageName);
                        }
                        StatusBarUtils.setStatusBarColor(AppBoostActivity.this, getResources().getColor(R.color.be));
                        // Edit mode pins the header and footer at full opacity, because the scroll
                        // listener stops fading them while state is 2.
                        state = 2;
                        headerView.setAlpha(1.0f);
                        footerView.setAlpha(1.0f);
                        if (shortcutMenuItem != null) {
                            shortcutMenuItem.setVisible(false);
                        }
                        selectionBar.setVisibility(View.VISIBLE);
                        clearBar.setVisibility(View.VISIBLE);
                        bottomContainer.setVisibility(View.VISIBLE);
                        actionButton.setText(String
                            .format(AppBoostActivity.this.getResources().getString(R.string.bx), selectedPackages.size()));
                        // Rebinds every tile so that each one shows its check box in place of the
                        // badge.
                        appAdapter.notifyDataSetChanged();
                        return true;
                    }
                });
                // Check box and badge share the corner: edit mode shows the check, marked or empty
                // by selection, and default mode shows the badge.
                if (state == 2) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.badgeView.setVisibility(View.INVISIBLE);
                    if (selectedPackages.contains(apps.get(holder.getAdapterPosition()).packageName)) {
                        holder.checkView.setImageDrawable(
                            getResources().getDrawable(R.drawable.a7a));
                    } else {
                        holder.checkView
                            .setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.a7b, null));
                    }

                } else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                    holder.badgeView.setVisibility(View.VISIBLE);
                    // Binding in default state empties the selection, which is how leaving edit
                    // mode discards it once the tiles rebind.
                    selectedPackages.clear();
                }

            }
        }

        @Override
        public final int getItemCount() {
            // The extra position is the add tile, so an empty app list still shows one tile.
            return apps.size() + 1;
        }

        /**
         * Caches the four child views of a tile so that binding does not look them up again.
         */
        final class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView badgeView;
            ImageView iconView;
            TextView titleView;
            AppCompatImageView checkView;

            AppViewHolder(final View view) {
                super(view);
                badgeView = (AppCompatImageView) view.findViewById(R.id.hx);
                iconView = (ImageView) view.findViewById(R.id.hz);
                titleView = (TextView) view.findViewById(R.id.i7);
                checkView = (AppCompatImageView) view.findViewById(R.id.hr);
            }
        }
    }

    /**
     * Runs until the guide-shown flag is stored, which happens only when the user taps the guide
     * container. The stub is inflated on the first call; later calls find no stub and reuse the
     * inflated views. The guide grid uses the same adapter as the main grid.
     */
    final void showGuide() {

        final PreferenceStore2 sp = PreferenceStore2.getInstance(this, "optimizer_app_boost_activity");
        if (!sp.getBoolean("PREF_KEY_GUIDE_VIEW_HAS_SHOWN", false)) {
            final ViewStub guideStub = (ViewStub) findViewById(R.id.ba5);
            // An inflated ViewStub removes itself from the hierarchy, so this lookup returns null
            // after the first call.
            if (guideStub != null) {
                guideStub.inflate();
            }
            guideView = (FrameLayout) findViewById(R.id.b0w);
            findViewById(R.id.b0i);

            final RecyclerView guideAppView = (RecyclerView) findViewById(R.id.b0x);
            findViewById(R.id.b0u);
            findViewById(R.id.b0v);
            final FrameLayout container = (FrameLayout) findViewById(R.id.b0z);

            guideView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.INVISIBLE);
            // Sharing appAdapter means the guide grid shows the same apps and the same edit state
            // as the main grid.
            guideAppView.setAdapter(appAdapter);
            guideAppView.setHasFixedSize(true);
            guideAppView.setLayoutManager(new GridLayoutManager(AppBoostActivity.this, 4));
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    guideView.setVisibility(View.INVISIBLE);
                    cardView.setVisibility(View.VISIBLE);

                    final PreferenceStore2 sp = PreferenceStore2.getInstance(AppBoostActivity.this, "optimizer_app_boost_activity");
                    sp.putBoolean("PREF_KEY_GUIDE_VIEW_HAS_SHOWN", true);
                    // With the remote flag on, the tap also enables the boost toggle, broadcasts a
                    // notification cancel within this package, opens the notification shade and
                    // starts the guide animation 1 second later.
                    if (RemoteConfig.getBoolean("topic-1533361549836-527", "if_toggle_open_switch", false)) {
                        BoostManager.setToggleEnabled(true);
                        final Intent removeIntent = new Intent("cancel_current_notifications");
                        removeIntent.setPackage(getPackageName());
                        sendBroadcast(removeIntent);
                        // StatusBarManager is reached by reflection through the "statusbar"
                        // service. The method is named expandNotificationsPanel from API 17 and
                        // expand before that, and any failure is only printed.
                        try {
                            final Object statusBarManager = getSystemService("statusbar");
                            final Class<?> statusBarManagerClz = Class.forName("android.app.StatusBarManager");
                            Method method;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                method = statusBarManagerClz.getMethod("expandNotificationsPanel");
                            } else {
                                method = statusBarManagerClz.getMethod("expand");
                            }
                            method.invoke(statusBarManager);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                GuideAnimationHelper.start();
                            }
                        }, 1000L);
                    }
                }
            });
        }
    }

    /**
     * Opacity is 1 below 37dp, 0 beyond 74dp and falls linearly in between. At a density of 2,
     * 37dp is 74px, so a scrollY of 111 gives (111 - 74) / 74 = 0.5 and the views are drawn at
     * alpha 0.5.
     */
    private void updateHeaderAlpha(final int scrollY) {
        if (scrollY < BitmapUtils.dpToPx(37)) {
            toolbar.setAlpha(1f);
            headerView.setAlpha(1f);
            footerView.setAlpha(1f);

        } else if (scrollY > BitmapUtils.dpToPx(74)) {
            toolbar.setAlpha(0f);
            headerView.setAlpha(0f);
            footerView.setAlpha(0f);
        } else {
            final float alpha =
                (1.0f * (scrollY - BitmapUtils.dpToPx(37))) / (BitmapUtils.dpToPx(37));
            toolbar.setAlpha(1 - alpha);
            headerView.setAlpha(1 - alpha);
            footerView.setAlpha(1 - alpha);
        }
    }

    /**
     * Hides the slot until an ad arrives. The remote style value picks the layout: "0" uses the
     * compact layout, any other value uses the 189dp layout, and "2" also gives that layout's b3r
     * view a different background.
     */
    private void loadAd() {
        if (adLoader == null) {
            adContainer.setVisibility(View.GONE);
            adLoader = NativeAdManagerWrapper.createLoader("ManyInOne");
            adLoader.load2(new NativeAdLoaderWrapper.LoadCallback() {
                @Override
                public final void onSuccess(final List<NativeAdWrapper> nativeAds) {
                    // Cleared before anything else so that a click on the new ad can start another
                    // load.
                    adLoader = null;
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        // All returned ads are kept for release in onDestroy, but only the first
                        // one is displayed.
                        ads.addAll(nativeAds);

                        // Clicking the displayed ad starts a new load, which replaces it in the
                        // slot when it succeeds.
                        nativeAds.get(0).setClickListener(new NativeAdWrapper.ClickListener() {
                            @Override
                            public final void onClicked() {
                                loadAd();
                            }
                        });
                        final NativeAdContainerView adView = new NativeAdContainerView(AppBoostActivity.this);
                        if (!TextUtils.equals("0", RemoteConfig
                                .getString("topic-1528514381570-308", "style", "0"))) {
                            final View nativeContentView = LayoutInflater
                                .from(AppBoostActivity.this)
                                .inflate(R.layout.pv, null);
                            final ViewGroup.LayoutParams layoutParams =
                                AppBoostActivity.this.adContainer.getLayoutParams();
                            // The large layout is given a fixed height of 189dp through the
                            // container's layout params.
                            layoutParams.height = BitmapUtils.dpToPx(189);
                            nativeContentView.setLayoutParams(layoutParams);
                            if (TextUtils.equals(RemoteConfig
                                    .getString("topic-1528514381570-308", "style", "0"), "2")) {
                                nativeContentView.findViewById(R.id.b3r).setBackgroundDrawable(
                                    AppBoostActivity.this.getResources()
                                        .getDrawable(R.drawable.a6i));
                            }
                            adView.setContentView(nativeContentView);
                            adView.setAdActionView(nativeContentView.findViewById(R.id.b3l));
                            adView.setAdTitleView(
                                (TextView) nativeContentView.findViewById(R.id.b3q));
                            adView.setAdBodyView(
                                (TextView) nativeContentView.findViewById(R.id.b3m));
                            adView.setAdChoiceView(
                                (ViewGroup) nativeContentView.findViewById(R.id.b3n));

                            final AcbNativeAdIconView iconView =
                                (AcbNativeAdIconView) nativeContentView.findViewById(R.id.b3o);
                            iconView.setBitmapConfig(Bitmap.Config.RGB_565);

                            adView.setAdIconView(iconView);
                            final AcbNativeAdPrimaryView imageView =
                                (AcbNativeAdPrimaryView) nativeContentView.findViewById(R.id.b3p);
                            imageView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                            adView.setAdPrimaryView(imageView);
                            AppBoostActivity.this.adContainer.setVisibility(View.VISIBLE);
                            AppBoostActivity.this.adContainer.removeAllViews();
                            AppBoostActivity.this.adContainer.addView(adView);
                        } else {
                            final View nativeContentView = LayoutInflater
                                .from(AppBoostActivity.this)
                                .inflate(R.layout.appboost_ad_compact, null);
                            adView.setContentView(nativeContentView);
                            adView.setAdActionView(nativeContentView.findViewById(R.id.qj));
                            adView.setAdBodyView(
                                (TextView) nativeContentView.findViewById(R.id.qh));
                            final AcbNativeAdIconView iconView =
                                (AcbNativeAdIconView) nativeContentView.findViewById(R.id.kl);
                            iconView.setBitmapConfig(Bitmap.Config.RGB_565);
                            adView.setAdIconView(iconView);
                            adView.setAdTitleView(
                                (TextView) nativeContentView.findViewById(R.id.km));
                            adView.setAdChoiceView(
                                (ViewGroup) nativeContentView.findViewById(R.id.qd));
                            AppBoostActivity.this.adContainer.setVisibility(View.VISIBLE);
                            AppBoostActivity.this.adContainer.removeAllViews();
                            AppBoostActivity.this.adContainer.addView(adView);
                        }
                        // Filled only after the container view is attached, with the same first ad
                        // that received the click listener.
                        adView.fillNativeAd2(nativeAds.get(0));
                    }
                }

                @Override
                public final void onFailure(final PlacementError error) {
                    // On failure only the guard is cleared; the slot stays hidden and nothing is
                    // retried until loadAd runs again.
                    adLoader = null;
                }
            });
        }
    }
}
