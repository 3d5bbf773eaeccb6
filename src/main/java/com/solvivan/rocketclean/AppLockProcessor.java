/*
 * Process-wide singleton that locks apps and tracks lock state. lockApp records the target app and
 * decides whether the next unlock code is the disguise one. Depending on isDeviceUnlocked, it
 * either starts LockAppActivity or shows the overlay lock screen on the main thread. After
 * starting the activity it re-checks the foreground app 300 ms later and may call lockApp again
 * for that app. onScreenOff sets a flag that the next lockApp consumes. The small Runnable and
 * callback classes in this package reach the lock screen, disguise screen and listener through its
 * public fields.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppLockProcessor {
    /**
     * volatile makes a fully constructed instance visible to threads that skip the synchronized
     * block in getInstance.
     */
    private static volatile AppLockProcessor instance = null;

    public AppLockListener listener;

    public LockAppActivity disguiseScreen;
    public LockScreen lockScreen;

    public PreferenceStore2 lockPrefs;

    /**
     * Package passed to the latest lockApp; empty before the first one.
     */
    public String screenLockedApp = "";
    int screenLockedAppMode;
    String lockedAppLabel;

    /**
     * One-shot flag read and cleared by consumePending.
     */
    public boolean pending;

    private boolean shouldDisguise;

    /**
     * Set on every screen-off and cleared by the next lockApp, so only the first lock after the
     * screen goes off can be disguised.
     */
    private AtomicBoolean screenOff = new AtomicBoolean();
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cleared when lockApp starts the activity; while it stays false, the delayed foreground
     * re-check does its work.
     */
    boolean activityFinished;

    public static boolean isDeviceUnlocked() {
        // Returns true when the overlay check reports not allowed, which sends lockApp down the
        // activity path instead of the overlay lock screen.
        return !AccessibilityStateChecker.isOverlayAllowed();
    }


    public static AppLockProcessor getInstance() {
        // Double-checked locking: the outer read avoids the lock once the instance exists, and the
        // inner check stops two racing threads from both creating one.
        if (instance == null) {
            synchronized (AppLockProcessor.class) {
                if (instance == null) {
                    instance = new AppLockProcessor();
                }
            }
        }
        return instance;
    }

    private AppLockProcessor() {
        lockPrefs = PreferenceStore2.open(AppContext.getContext(), "optimizer_app_lock_work");
    }

    public final void onScreenOff() {
        screenOff.set(true);

        boolean isDeviceLocked = !isDeviceUnlocked();
        // Only the overlay path forwards screen-off to the lock screen; the flag above is set in
        // both cases.
        if (isDeviceLocked) {
            // The lock screen is touched only on the main thread: directly when already there,
            // otherwise through a posted Runnable that re-checks null when it runs.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (lockScreen != null) {
                    lockScreen.onScreenOff();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lockScreen != null) {
                            lockScreen.onScreenOff();
                        }

                    }
                });

            }
        }
    }

    // The disguise result is handed out only once per lock
    final int nextUnlockCode() {
        // Example: after a disguised lockApp the first call returns 801 and the next returns 803,
        // until another lock after screen-off sets the flag again.
        int nextRes = 803;
        if (shouldDisguise) {
            nextRes = 801;
            shouldDisguise = false;
        }
        return nextRes;
    }

    final void onAppUnlocked(String packageName) {
        if (listener != null) {
            listener.onAppUnlocked(packageName);
        }

        // Read-increment-write on the stored counter, e.g. 4 becomes 5; the count rises even when
        // no listener is set.
        lockPrefs.putInt("PREF_KEY_APP_UNLOCK_SUCCESS_COUNT", lockPrefs.getInt("PREF_KEY_APP_UNLOCK_SUCCESS_COUNT", 0) + 1);
    }

    public final void lockApp(String label, final String packageName, int mode) {
        lockedAppLabel = label;
        screenLockedApp = packageName;
        screenLockedAppMode = mode;
        // getAndSet clears the screen-off flag even when disguise is off; && skips the preference
        // read when the screen was not off.
        shouldDisguise = screenOff.getAndSet(false) && AppLockPrefs.isAppLockDisguised();
        boolean isDeviceUnlocked = isDeviceUnlocked();
        if (isDeviceUnlocked) {
            // Reset before launching so the delayed check below acts unless activityFinished
            // becomes true within the 300 ms.
            activityFinished = false;
            AppContext.getContext().startActivity(
                    new Intent(AppContext.getContext(), LockAppActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

            // Re-check the foreground app shortly after starting the lock activity
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activityFinished) {
                        final RelockPolicy theme = RelockPolicy.getInstance();
                        ForegroundAppDetector.Holder.getInstance();
                        String fgPkg = ForegroundAppDetector.getCurrentPackage();

                        // An empty package means the foreground app is unknown, so nothing is
                        // relocked.
                        if (!TextUtils.isEmpty(fgPkg)) {
                            // Modes 1 and 2 each exempt some apps from relocking; any other mode
                            // applies no exemption.
                            switch (theme.screenOffMode) {
                                case 1:
                                    String doNotLockPackages = theme.prefs.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "");
                                    // contains is a substring test on the stored string, so fgPkg
                                    // matches if it appears anywhere in it.
                                    if (doNotLockPackages.contains(fgPkg)) {
                                        // 本次解锁app前，该app无需锁屏
                                        int launchTime = theme.prefs.getInt(fgPkg, 0);
                                        // Example: with threshold 3 the toast shows on counts 0, 1
                                        // and 2, but the count keeps rising and the relock is
                                        // skipped every time.
                                        if (launchTime < theme.screenOffThreshold) {
                                            Toast toast = new Toast(AppContext.getContext());
                                            toast.setView(View.inflate(AppContext.getContext(), R.layout.n_, null));
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.show();
                                        }
                                        theme.prefs.putInt(fgPkg, launchTime + 1);
                                        return;
                                    }
                                    break;
                                case 2:
                                    String temporaryNoLockPackage = theme.prefs.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
                                    // A matching package stays exempt; any other foreground app
                                    // clears the stored package, ending that exemption.
                                    if (TextUtils.equals(temporaryNoLockPackage, fgPkg)) {
                                        return;
                                    } else {
                                        theme.prefs.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
                                    }
                                    break;
                                default:
                                    break;
                            }


                            if (AppLockPrefs.isAppLocked(fgPkg)) {
                                // A match with lastLockedPackage clears that marker and skips
                                // locking on this pass, so a later pass can lock the app.
                                if (TextUtils.equals(fgPkg, theme.lastLockedPackage)) {
                                    theme.lastLockedPackage = "";
                                } else if (theme.skipPackages.contains(fgPkg)) {
                                    // This package is in the skip list
                                } else if (AdConfig.hasRemovedAds() && theme.excludedPackages.contains(fgPkg)) {
                                    // This package is excluded
                                } else {
                                    // Reached only when the package is not the last locked one,
                                    // not in skipPackages, and not excluded; excludedPackages
                                    // applies only once ads are removed.
                                    ApplicationInfo appInfo = AppInfoManager.AppInfoHelper.getInstance().getApplicationInfo(fgPkg);
                                    if (appInfo != null) {
                                        String label = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(appInfo);
                                        // The app is relocked only when both its ApplicationInfo
                                        // and a non-empty label are found.
                                        if (!TextUtils.isEmpty(label)) {
                                            // Goes through the singleton, so this starts another
                                            // activity launch and another 300 ms re-check.
                                            AppLockProcessor.getInstance().lockApp(label, fgPkg, theme.getLockedMode(fgPkg));
                                            theme.markLocked(fgPkg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }, 300);
        } else {
            // The overlay path follows the same main-thread rule as onScreenOff.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (lockScreen != null) {
                    lockScreen.showLockScreen();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lockScreen != null) {
                            lockScreen.showLockScreen();
                        }
                    }
                });
            }
        }
    }

    final boolean consumePending() {
        // Returns true at most once for each time pending is set.
        boolean ret = pending;
        pending = false;
        return ret;
    }

    public interface AppLockListener {
        void onAppLocked(String packageName);

        void onAppUnlocked(String packageName);
    }

}
