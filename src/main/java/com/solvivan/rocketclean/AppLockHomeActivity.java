/*
 * Shows a list of installed apps, without this app's own entry, each with a lock badge; tapping an
 * item locks or unlocks that package and stores the change through AppLockPrefs. onCreate builds
 * the list with one of two headers depending on usage access. onStart swaps the header if access
 * has changed since, reloads the apps and the locked map, re-sorts with sortComparator and decides
 * which dialogs to show. The lockedApps map is shared by the comparator, the adapter's binding and
 * click handling, and the success dialogs. Camera permission results come back through
 * onRequestPermissionsResult with request code 0.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.disguise.DisguiseHintView;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppLockHomeActivity extends AppLockUnlockActivity {

    /**
     * Replaced by a new instance whenever the usage-access header is installed, so never keep a
     * reference to it across onStart.
     */
    private AppListAdapter appAdapter;
    private RecyclerView    recyclerView;
    /**
     * True while the usage-access header (layout og) is in the list; onStart compares it with the
     * current permission state to decide whether to swap headers.
     */
    private boolean         disabledLayoutShown;
    /**
     * Starts at 1 and is incremented before each log, so the first logged Amount on a fresh
     * activity is 2.
     */
    private int             viewCount      = 1;
    /**
     * Maps each locked package name to a long that the comparator treats as its lock time; entries
     * locked on this screen get System.currentTimeMillis(). Rebuilt from AppLockPrefs on each
     * onStart that loads the list.
     */
    private Map<String, Long> lockedApps    = new HashMap<>();
    private Handler handler = new Handler();

    // Locked apps first, most recently locked first, then by label.
    private Comparator<ApplicationInfo> sortComparator = new Comparator() {
        @Override
        public final int compare(Object a, Object b) {
            ApplicationInfo app1 = (ApplicationInfo) a;
            ApplicationInfo app2 = (ApplicationInfo) b;
            int sort = 0;
            // Null or equal entries compare as 0 before any label lookup, so those cases cost no
            // label fetch.
            if (app1 == null || app2 == null || app1.equals(app2)) {
                return sort;
            }
            // lock is +1 when only app2 is locked, -1 when only app1 is locked, and 0 when both or
            // neither are; unlocked apps count as time 0.
            int lock = (lockedApps.containsKey(app2.packageName) ? 1 : 0) - (lockedApps.containsKey(app1.packageName) ? 1 : 0);
            long time1 = lockedApps.get(app1.packageName) == null ? 0 : lockedApps.get(app1.packageName);
            long time2 = lockedApps.get(app2.packageName) == null ? 0 : lockedApps.get(app2.packageName);
            int time = time1 > time2 ? -1 : (time1 < time2 ? 1 : 0);
            int name = 0;

            String appName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(app1);
            String appName2 = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(app2);
            // A null label counts as empty, and empty labels sort ahead of all others.
            int order = (appName == null ? "" : appName).compareToIgnoreCase(appName2 == null ? "" : appName2);
            if (order > 0) {
                name = 1;
            } else if (order < 0) {
                name = -1;
            }
            // Weights of 4, 2 and 1 let time outrank lock and lock outrank name. Example: app1
            // locked at 200, app2 unlocked gives time -1, lock -1 and name ±1, so -4 - 2 ± 1 is
            // negative and app1 comes first. If both are locked at 200 and 100, the sum is -4 ± 1,
            // again app1 first. Two unlocked apps give time 0 and lock 0, so only the label order
            // decides.
            return name + time * 4 + lock * 2;
        }
    };

    /**
     * Builds and shows the usage-access prompt only while PermissionChecker.needsUsageAccess() is
     * true. The Viewed event below is logged on every call, whether or not a dialog appeared.
     */
    private void showUsageAccessDialog() {
        AppLockUsageHelper usageHelper = AppLockUsageHelper.getInstance();
        // Handed to the enable button's listener. It records the request in AppLockPrefs and logs
        // the click with the launching intent's entrance extra, or "Error" when there is no
        // intent.
        Runnable closeRequestRunnable = new Runnable() {
            @Override
            public final void run() {
                AppLockPrefs.onUsageAccessRequested();
                if (getIntent() != null) {
                    EventTracker.logEventWithParamArray("AppLock_AlertRequestUsage_BtnEnable_Clicked", new String[]{"Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
                } else {
                    EventTracker.logEventWithParamArray("AppLock_AlertRequestUsage_BtnEnable_Clicked", new String[]{"Entrance", "Error"});
                }
            }
        };
        if (PermissionChecker.needsUsageAccess()) {
            View dialogView = View.inflate(AppContext.getContext(), R.layout.gv, null);
            Dialog gotoSettingsUsageAccessDialog = new AlertDialog.Builder(this).setView(dialogView).create();
            FlashButton flashButtonPermissionUsage = (FlashButton) dialogView.findViewById(R.id.a9r);
            // The sans-serif-medium family is requested only on API 21 and above; older devices
            // get the plain sans-serif typeface.
            if (Build.VERSION.SDK_INT >= 21) {
                flashButtonPermissionUsage.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            } else {
                flashButtonPermissionUsage.setTypeface(Typeface.SANS_SERIF);
            }
            flashButtonPermissionUsage.setOnClickListener(new AppLockUsageHelper.UsageAccessButtonListener(usageHelper, gotoSettingsUsageAccessDialog, this, closeRequestRunnable));
            // The button flashes for a bounded 5 repeats rather than indefinitely.
            flashButtonPermissionUsage.setRepeatCount(5);
            flashButtonPermissionUsage.startFlash();
            boolean isApplockDisguise = AppLockPrefs.isAppLockDisguised();
            TextView permissionRequestTitle = (TextView) dialogView.findViewById(R.id.a9p);
            // Title and body texts switch on the disguise flag, so a disguised app lock gets a
            // different pair of strings; the body formats in string cg.
            permissionRequestTitle.setText(getResources().getString(isApplockDisguise ? R.string.r1 : R.string.r4));
            TextView permissionRequestBody = (TextView) dialogView.findViewById(R.id.a9q);
            permissionRequestBody.setText(getResources().getString(isApplockDisguise ? R.string.r0 : R.string.r2, AppContext.getContext().getResources().getString(R.string.cg)));
            gotoSettingsUsageAccessDialog.setOnKeyListener(new AppLockUsageHelper.UsageDialogBackKeyListener(usageHelper, this));
            // Touching outside does not dismiss the dialog; back presses go to
            // UsageDialogBackKeyListener instead.
            gotoSettingsUsageAccessDialog.setCanceledOnTouchOutside(false);
            showDialog(gotoSettingsUsageAccessDialog);
        }
        if (getIntent() != null) {
            EventTracker.logEventWithParamArray("AppLock_AlertRequestUsage_Viewed", new String[]{"Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
        } else {
            EventTracker.logEventWithParamArray("AppLock_AlertRequestUsage_Viewed", new String[]{"Entrance", "Error"});
        }
    }

    @Override
    protected final void applyToolbarColor() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.gf));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.eb);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.m6));
        toolbar.setNavigationIcon(R.drawable.ce);
        recyclerView = (RecyclerView) findViewById(R.id.u5);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Usage access picks the header. With access, header hx has a button that opens the intro
        // screen without an interstitial ad. Without access, header og opens the usage-access
        // settings. The app list itself is filled later, in onStart.
        if (PermissionChecker.hasUsageAccess()) {
            disabledLayoutShown = false;
            View headerLayout = LayoutInflater.from(this).inflate(R.layout.hx, recyclerView, false);
            appAdapter = new AppListAdapter((byte) 0);
            appAdapter.setHeaderView(headerLayout);
            recyclerView.setAdapter(appAdapter);
            headerLayout.findViewById(R.id.abx).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(AppLockHomeActivity.this, AppLockIntroActivity.class);
                    intent.putExtra("INTENT_EXTRA_NEED_INTERSTITIAL_AD", false);
                    AppLockHomeActivity.this.startActivity(intent);
                }
            });
            // Returning early keeps the usage-access header setup below from running.
            return;
        }
        disabledLayoutShown = true;
        View usageHeaderLayout = LayoutInflater.from(this).inflate(R.layout.og, recyclerView, false);
        ((TextView) usageHeaderLayout.findViewById(R.id.aw_)).setText(getResources().getString(R.string.r2, getResources().getString(R.string.cg)));
        appAdapter = new AppListAdapter((byte) 0);
        appAdapter.setHeaderView(usageHeaderLayout);
        recyclerView.setAdapter(appAdapter);
        usageHeaderLayout.findViewById(R.id.auq).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLockUsageHelper.getInstance();
                AppLockUsageHelper.openUsageAccessSettings(AppLockHomeActivity.this);
                AppLockPrefs.onUsageAccessRequested();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e, menu);
        // The alternate icon a_i appears only while the feature is supported, the
        // SettingMenuRedDotClicked flag is unset and no security question index is stored (-1).
        // Tapping the item sets the flag, so later menus keep the default icon.
        if (FeatureSupport.isSupported() && !PreferenceStore2.getInstance(this, "optimizer_security_question").getBoolean("SettingMenuRedDotClicked", false) && AppLockPrefs.getSecurityQuestionIndex() == -1) {
            menu.findItem(R.id.azu).setIcon(getResources().getDrawable(R.drawable.a_i));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // When usage access is still missing, back closes this screen outright; the super call
        // still runs after finish().
        if (keyCode == KeyEvent.KEYCODE_BACK && PermissionChecker.needsUsageAccess()) {
            finish();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Copies the current intent's entrance extra into the incoming intent, overwriting any
        // value it carried, so the entrance keeps a value for later event logs and the
        // security-issue-list check.
        if (getIntent() != null) {
            intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.atl:
                startActivity(new Intent(this, AppLockSettingsActivity.class));
                break;
            case R.id.azu:
                if (FeatureSupport.isSupported()) {
                    // Storing the flag makes the onCreateOptionsMenu check fail from then on, and
                    // the icon is reset immediately with a_g.
                    PreferenceStore2.getInstance(this, "optimizer_security_question").putBoolean("SettingMenuRedDotClicked", true);
                    menuItem.setIcon(getResources().getDrawable(R.drawable.a_g));
                    break;
                }
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the camera requests made from the guide dialog in onStart. The
        // success dialog is shown whether or not the permission was granted; only the success
        // event depends on the grant.
        if (requestCode == 0) {
            if (PermissionChecker.hasCameraPermission(this)) {
                EventTracker.logEvent("Intruder_PerimissonAlert_Turnon_Success");
            }
            showDialog(new AppLockSuccessDialog(this, appAdapter.getApps(), lockedApps.size(), new Runnable() {
                @Override
                public final void run() {
                    if (getIntent() != null && TextUtils.equals(getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "ENTRANCE_VALUE_SECURITY_ISSUE_LIST")) {
                        finish();
                    }
                }
            }));
            // Marking the success dialog as shown stops onStart's fallback branch from showing it
            // a second time.
            PreferenceStore2.getInstance(this, "optimizer_app_lock_home").putBoolean("PREF_KEY_LOCK_SUCCESS_DIALOG_SHOWED", true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first branch runs when access was granted while the usage header was showing: it
        // keeps the adapter, drops row 0, then setHeaderView notifies a new row 0. The second
        // branch runs when access was lost: it replaces the adapter with a new empty one, which is
        // filled again below only if launchingUnlock is false.
        if (!PermissionChecker.needsUsageAccess() && disabledLayoutShown) {
            disabledLayoutShown = false;
            View headerLayout = LayoutInflater.from(this).inflate(R.layout.hx, recyclerView, false);
            appAdapter.notifyItemRemoved(0);
            appAdapter.setHeaderView(headerLayout);
            recyclerView.setAdapter(appAdapter);
            headerLayout.findViewById(R.id.abx).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(AppLockHomeActivity.this, AppLockIntroActivity.class);
                    intent.putExtra("INTENT_EXTRA_NEED_INTERSTITIAL_AD", false);
                    AppLockHomeActivity.this.startActivity(intent);
                }
            });
        } else if (PermissionChecker.needsUsageAccess() && !disabledLayoutShown) {
            disabledLayoutShown = true;
            View usageHeaderLayout = LayoutInflater.from(this).inflate(R.layout.og, recyclerView, false);
            ((TextView) usageHeaderLayout.findViewById(R.id.aw_)).setText(getResources().getString(R.string.r2, getResources().getString(R.string.cg)));
            appAdapter = new AppListAdapter((byte) 0);
            appAdapter.setHeaderView(usageHeaderLayout);
            recyclerView.setAdapter(appAdapter);
            usageHeaderLayout.findViewById(R.id.auq).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AppLockUsageHelper.getInstance();
                    AppLockUsageHelper.openUsageAccessSettings(AppLockHomeActivity.this);
                    AppLockPrefs.onUsageAccessRequested();
                }
            });
        }
        // launchingUnlock is inherited; while it is set, the list reload, dialogs and view logging
        // are all skipped for this start.
        if (!launchingUnlock) {
            List<ApplicationInfo> allApps = new ArrayList<>(AppInfoManager.AppInfoHelper.getInstance().getInstalledApplications());
            Iterator<ApplicationInfo> iterator = allApps.iterator();
            // Stops after the first entry whose package equals this app's own, removing only that
            // one entry.
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                if (TextUtils.equals(iterator.next().packageName, getPackageName())) {
                    iterator.remove();
                    break;
                }
            }
            lockedApps.clear();
            // The map is rebuilt before sorting because the comparator reads lock state and times
            // from it.
            lockedApps.putAll(AppLockPrefs.getLockedApps());
            AppListAdapter adapter = appAdapter;
            adapter.apps.clear();
            adapter.apps.addAll(allApps);
            // A failure while sorting is printed and swallowed, leaving the list in whatever order
            // it reached, and the adapter is refreshed anyway.
            try {
                Collections.sort(appAdapter.apps, sortComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            appAdapter.notifyDataSetChanged();
            if (PermissionChecker.needsUsageAccess()) {
                // With no locked apps, nothing is marked pending. The first-launch extra is
                // removed before the dialog is shown, so the prompt appears on only one onStart
                // per intent.
                if (AppLockPrefs.getLockedAppCount() > 0) {
                    AppLockPrefs.markUsageAccessPending();
                    if (getIntent() != null && getIntent().getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false)) {
                        getIntent().removeExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE");
                        showUsageAccessDialog();
                    }
                }
            } else {
                AppLockPrefs.onUsageAccessGranted();
                // With usage access granted, at most one of two dialogs is chosen. The guide
                // dialog is chosen if the camera is not granted and it has not been shown before.
                // Otherwise the success dialog is chosen if it has not been shown yet. The leave
                // flag is stored before the guide dialog opens, so it is offered only once.
                if (!PermissionChecker.hasCameraPermission(this) && !PreferenceStore2.getInstance(this, "optimizer_app_lock_home").getBoolean("PREF_KEY_USER_LEAVE_DIALOG_SHOWED", false)) {
                    PreferenceStore2.getInstance(this, "optimizer_app_lock_home").putBoolean("PREF_KEY_USER_LEAVE_DIALOG_SHOWED", true);
                    // The first runnable shows the success dialog and stores its shown flag; the
                    // second handles the camera permission request.
                    showDialog(new AppLockGuideDialog(this, new Runnable() {
                        @Override
                        public final void run() {
                            showDialog(new AppLockSuccessDialog(AppLockHomeActivity.this, appAdapter.getApps(), lockedApps.size(), new Runnable() {
                                @Override
                                public final void run() {
                                    // When the screen was opened from the security issue list,
                                    // closing the success dialog also closes this activity.
                                    if (getIntent() != null && TextUtils.equals(getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "ENTRANCE_VALUE_SECURITY_ISSUE_LIST")) {
                                        finish();
                                    }
                                }
                            }));
                            PreferenceStore2.getInstance(AppLockHomeActivity.this, "optimizer_app_lock_home").putBoolean("PREF_KEY_LOCK_SUCCESS_DIALOG_SHOWED", true);
                        }
                    }, new Runnable() {
                        @Override
                        public final void run() {
                            // A camera request is made when Android says a rationale should be
                            // shown, or when the 1005 marker has not been stored yet. Both paths
                            // store the marker, so a later call with neither condition true goes
                            // to system settings.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(AppLockHomeActivity.this, "android.permission.CAMERA")) {
                                ActivityCompat.requestPermissions(AppLockHomeActivity.this, new String[]{"android.permission.CAMERA"}, 0);
                                PermissionChecker.markPermissionRequested(1005);
                                return;
                            } else if (!PermissionChecker.isPermissionRequested(1005)) {
                                ActivityCompat.requestPermissions(AppLockHomeActivity.this, new String[]{"android.permission.CAMERA"}, 0);
                                PermissionChecker.markPermissionRequested(1005);
                                return;
                            } else {
                                // Camera permission was permanently denied: send the user to the app's system settings
                                AppLockPrefs.unlock("com.android.settings");
                                GuideOverlayManager.getInstance().showToastHint(AppLockHomeActivity.this, 1005);
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", AppLockHomeActivity.this.getPackageName(), null));
                                AppLockHomeActivity.this.startActivity(intent);
                                AppLockHomeActivity.this.finish();
                                return;
                            }
                        }
                    }));
                } else if (!PreferenceStore2.getInstance(this, "optimizer_app_lock_home").getBoolean("PREF_KEY_LOCK_SUCCESS_DIALOG_SHOWED", false)) {
                    EventTracker.logEvent("Intruder_PerimissonAlert_Turnon_Success");
                    showDialog(new AppLockSuccessDialog(this, appAdapter.getApps(), lockedApps.size(), new Runnable() {
                        @Override
                        public final void run() {
                            if (getIntent() != null && TextUtils.equals(getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "ENTRANCE_VALUE_SECURITY_ISSUE_LIST")) {
                                finish();
                            }
                        }
                    }));
                    PreferenceStore2.getInstance(this, "optimizer_app_lock_home").putBoolean("PREF_KEY_LOCK_SUCCESS_DIALOG_SHOWED", true);
                }
                PreferenceStore2 uiPreferences = PreferenceStore2.getInstance(this, "optimizer_app_lock_ui");
                // This block runs only while the FirstLockSuccessfullyAlert config flag is on and
                // the HAVE_ALREADY_ENABLE_APP_LOCK preference is unset. Setting the preference
                // first makes it run once: app lock is enabled and the enable events are logged.
                if (ConfigReader.getBoolean(true, new String[]{"Application", "Modules", "AppLock", "RecommendEntrance", "FirstLockSuccessfullyAlert"}) && !uiPreferences.getBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", false)) {
                    uiPreferences.putBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", true);
                    // The disguise promotion is a second, separate config switch; without it, app
                    // lock is still enabled and logged below.
                    if (ConfigReader.getBoolean(false, new String[]{"Application", "Modules", "AppLock", "DisguiseLock", "DisguisePromoteEntrance"})) {
                        final DisguiseHintView disguiseHintView = (DisguiseHintView) findViewById(R.id.u6);
                        final View youCanAlsoTitle = findViewById(R.id.u7);
                        final View alsoWantToTitle = findViewById(R.id.u8);
                        final View disguiseDescription = findViewById(R.id.u9);
                        final View goToUpgrade = findViewById(R.id.u_);
                        youCanAlsoTitle.setVisibility(View.VISIBLE);
                        disguiseHintView.setVisibility(View.VISIBLE);

                        // The hint view's listeners call these callbacks. The first hides the "you
                        // can also" title. The second reveals the promotion views and wires their
                        // clicks, so those click handlers exist only after the promotion is shown.
                        DisguiseHintView.HintAnimationListener animationListener = new DisguiseHintView.HintAnimationListener() {
                            @Override
                            public final void onHideTitle() {
                                youCanAlsoTitle.setVisibility(View.GONE);
                            }

                            @Override
                            public final void onShowPromotion() {
                                alsoWantToTitle.setVisibility(View.VISIBLE);
                                disguiseDescription.setVisibility(View.VISIBLE);
                                goToUpgrade.setVisibility(View.VISIBLE);
                                // Either click hides the whole promotion. The upgrade button also
                                // opens the disguise settings screen if a disguise is configured,
                                // or else the disguise entrance screen tagged with "AppLockHome".
                                goToUpgrade.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        disguiseHintView.setVisibility(View.GONE);
                                        alsoWantToTitle.setVisibility(View.GONE);
                                        disguiseDescription.setVisibility(View.GONE);
                                        goToUpgrade.setVisibility(View.GONE);
                                        if (AppLockPrefs.isDisguiseConfigured()) {
                                            startActivity(new Intent(AppLockHomeActivity.this, DisguiseSettingsActivity.class));
                                        } else {
                                            startActivity(new Intent(AppLockHomeActivity.this, DisguiseEntranceActivity.class).putExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE", "AppLockHome"));
                                        }
                                    }
                                });
                                disguiseHintView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        disguiseHintView.setVisibility(View.GONE);
                                        alsoWantToTitle.setVisibility(View.GONE);
                                        disguiseDescription.setVisibility(View.GONE);
                                        goToUpgrade.setVisibility(View.GONE);
                                    }
                                });
                            }
                        };


                        // alphaAnimator runs 0 to 1 over 500 ms after a 500 ms delay. It is not
                        // started in this method; it is handed to hintAnimator's end listener.
                        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1F);
                        alphaAnimator.addUpdateListener(new DisguiseHintView.ContentAlphaUpdater(disguiseHintView));
                        alphaAnimator.addListener(new DisguiseHintView.FadeInEndListener(disguiseHintView, animationListener));
                        alphaAnimator.setDuration(500);
                        alphaAnimator.setStartDelay(500);

                        // hintAnimator runs linearly from 0 to 2300 over 2300 ms, so each animated
                        // value equals the elapsed milliseconds; it starts after a 500 ms delay.
                        ValueAnimator hintAnimator = ValueAnimator.ofFloat(0, 2300);
                        hintAnimator.addUpdateListener(new DisguiseHintView.HintTimeUpdater(disguiseHintView));
                        hintAnimator.addListener(new DisguiseHintView.HintEndListener(disguiseHintView, animationListener, alphaAnimator));
                        hintAnimator.setInterpolator(new LinearInterpolator());
                        hintAnimator.setStartDelay(500);
                        hintAnimator.setDuration(2300);
                        hintAnimator.start();
                    }
                    AppLockPrefs.enableAppLock();
                    if (getIntent() != null) {
                        EventTracker.logEventWithParamArray("AppLock_Enable_Successfully", new String[]{"Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
                    } else {
                        EventTracker.logEventWithParamArray("AppLock_Enable_Successfully", new String[]{"Entrance", "Error"});
                    }
                    EventTracker2.logTopicEvent("topic-1523088442483-145", "applock_enabled");
                }
            }
            // Incremented only on starts that reload the list, not on those skipped by
            // launchingUnlock.
            viewCount++;
            EventTracker.logEventWithParamArray("AppLock_HomePage_Viewed", new String[]{"Amount", String.valueOf(viewCount)});
        }
    }

    /**
     * Optional header at adapter position 0, followed by one row per entry in apps. The activity
     * fills apps directly in onStart, and the rows read the activity's lockedApps map for their
     * badges and toggling.
     */
    final class AppListAdapter extends RecyclerView.Adapter {
        View headerView;
        List<ApplicationInfo> apps = new ArrayList<>();

        private AppListAdapter() {
        }

        AppListAdapter(byte b) {
            this();
        }

        @Override
        public final int getItemCount() {
            // With a header and 3 apps the count is 4: position 0 is the header and positions 1 to
            // 3 are apps 0 to 2.
            return headerView == null ? apps.size() : apps.size() + 1;
        }

        @Override
        public final int getItemViewType(int position) {
            // Type 0 marks the header and type 1 marks an app row; without a header every position
            // is type 1.
            return headerView != null && position == 0 ? 0 : 1;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemPosition;
            if (getItemViewType(position) != 0) {
                if (headerView == null) {
                    // The row index comes from the holder's layout position, less 1 when a header
                    // occupies position 0.
                    itemPosition = holder.getLayoutPosition();
                } else {
                    itemPosition = holder.getLayoutPosition() - 1;
                }
                // Bindings are rebuilt each time a row is bound: icon via ImageLoader by package
                // name, label, badge (a5e when locked, a6n when not) and a fresh click listener
                // capturing this row's package and label.
                if (holder instanceof AppViewHolder) {
                    final AppViewHolder appViewHolder = (AppViewHolder) holder;
                    ImageLoader.with(AppLockHomeActivity.this).load(apps.get(itemPosition).packageName).into(appViewHolder.iconView);
                    final String appName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(apps.get(itemPosition));
                    appViewHolder.nameView.setText(appName);
                    final String packageName = apps.get(itemPosition).packageName;
                    if (lockedApps.containsKey(packageName)) {
                        appViewHolder.lockBadgeView.setImageDrawable(getResources().getDrawable(R.drawable.a5e));
                    } else {
                        appViewHolder.lockBadgeView.setImageDrawable(getResources().getDrawable(R.drawable.a6n));
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Without usage access, a tap only shows the permission prompt and
                            // changes no lock state.
                            if (!PermissionChecker.hasUsageAccess()) {
                                showUsageAccessDialog();
                            } else if (lockedApps.containsKey(packageName)) {
                                appViewHolder.lockBadgeView.setImageDrawable(getResources().getDrawable(R.drawable.a6n));
                                AppLockPrefs.removeLockedApp(packageName);
                                lockedApps.remove(packageName);
                                // Unlocking the last locked app disables app lock as a whole.
                                if (lockedApps.size() == 0) {
                                    AppLockPrefs.disableAppLock();
                                }
                                Toast.makeText(getApplicationContext(), getString(R.string.a7x, appName), 0).show();
                            } else {
                                appViewHolder.lockBadgeView.setImageDrawable(getResources().getDrawable(R.drawable.a5e));
                                AppLockPrefs.addLockedApp(packageName);
                                // The map and badge are updated in place, so the list is not
                                // re-sorted until the next onStart.
                                lockedApps.put(packageName, System.currentTimeMillis());
                                // Only the first lock, when the map goes from 0 to 1 entries,
                                // turns app lock on, or asks for usage access first if it is still
                                // missing.
                                if (lockedApps.size() == 1) {
                                    if (PermissionChecker.needsUsageAccess()) {
                                        AppLockPrefs.markUsageAccessPending();
                                        showUsageAccessDialog();
                                    } else {
                                        AppLockPrefs.enableAppLock();
                                    }
                                }
                                Toast.makeText(getApplicationContext(), getString(R.string.a7w, appName), 0).show();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The single header view instance is wrapped as-is; AppViewHolder skips its child
            // lookups for that view.
            if (headerView != null && viewType == 0) {
                return new AppViewHolder(headerView);
            }
            return new AppViewHolder(View.inflate(AppLockHomeActivity.this, R.layout.hw, null));
        }

        /**
         * Returns a copy, so dialogs get a snapshot that later list reloads do not change.
         */
        final List<ApplicationInfo> getApps() {
            return new ArrayList<>(apps);
        }

        /**
         * Notifies an insertion at 0 even when replacing an existing header, which is why onStart
         * first notifies removal of row 0 when it swaps headers.
         */
        final void setHeaderView(View view) {
            headerView = view;
            notifyItemInserted(0);
        }

        final class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            AppCompatImageView lockBadgeView;
            TextView nameView;

            AppViewHolder(View view) {
                super(view);
                // For the header view the three fields stay null; onBindViewHolder only touches
                // them for type 1 rows.
                if (view != headerView) {
                    iconView = (AppCompatImageView) view.findViewById(R.id.abt);
                    lockBadgeView = (AppCompatImageView) view.findViewById(R.id.abv);
                    nameView = (TextView) view.findViewById(R.id.abu);
                }
            }
        }
    }
}
