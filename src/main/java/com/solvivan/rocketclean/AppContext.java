package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Framework base of the Application. Holds the process-wide context, the process name and the
 * launch record, reads the config file named by getConfigFileName() from assets and builds the
 * AppConfig of this process, whose remote-config switch sets topicEnabled.
 */
public class AppContext extends Application {

    /**
     * Listener told once, on the main thread, after the framework start of this process is done.
     */
    public interface StartupListener {
        void onStartupFinished();
    }

    private static final String LAUNCH_FILE = "framework_launch_info";
    private static final String KEY_LAUNCH_COUNT = "launch_count";

    /**
     * The referenced objects are the Application itself, which lives as long as its process.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static AppContext application;

    /**
     * True when the package is built debuggable; isDebug is the same flag under its older name.
     */
    public static boolean debug;
    public static boolean isDebug;

    /**
     * True in processes whose AppConfig keeps remote config on; topic values are read only then.
     */
    public static boolean topicEnabled;

    private static String processName;
    /**
     * True in every process started before the first launch of the main process was recorded.
     */
    static boolean firstLaunch;
    private static boolean started;
    private static final List<StartupListener> startupListeners = new ArrayList<>();

    public static Context getContext() {
        return appContext;
    }

    public static Context get() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static AppContext getInstance() {
        return application;
    }

    public static AppContext getApplication() {
        return application;
    }

    /**
     * Name of this process, e.g. "com.solvivan.rocketclean:work". Read from the system on API 28+,
     * else from the running process list or /proc/self/cmdline; the package name when all fail.
     */
    public static String getProcessName() {
        if (processName == null) {
            String name = null;
            if (Build.VERSION.SDK_INT >= 28) {
                name = Application.getProcessName();
            }
            if (TextUtils.isEmpty(name) && appContext != null) {
                ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
                if (infos != null) {
                    int pid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(name) && appContext != null) {
                // Only a name of this package's processes is taken from the command line.
                String cmdline = readCmdline();
                if (cmdline != null && cmdline.startsWith(appContext.getPackageName())) {
                    name = cmdline;
                }
            }
            if (TextUtils.isEmpty(name)) {
                return appContext != null ? appContext.getPackageName() : "";
            }
            processName = name;
        }
        return processName;
    }

    private static String readCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, "UTF-8").trim() : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Listeners added after the start has finished are told at once (posted to the main thread).
     */
    public static void addStartupListener(final StartupListener listener) {
        synchronized (startupListeners) {
            if (!started) {
                startupListeners.add(listener);
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStartupFinished();
            }
        });
    }

    /**
     * Assets file holding the app config; subclasses name theirs.
     */
    public String getConfigFileName() {
        return "config.ya";
    }

    /**
     * Per-process framework switches; the default leaves every part on.
     */
    protected AppConfig buildConfig() {
        return new AppConfig.Builder().build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
        appContext = this;
        processName = null;
        debug = (base.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        isDebug = debug;
        // The launch is counted in the main process only; other processes just read the count.
        PreferenceStore2 launchInfo = PreferenceStore2.open(this, LAUNCH_FILE);
        int launchCount = launchInfo.getInt(KEY_LAUNCH_COUNT, 0);
        firstLaunch = launchCount == 0;
        if (getProcessName().equals(getPackageName())) {
            launchInfo.putInt(KEY_LAUNCH_COUNT, launchCount + 1);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        topicEnabled = buildConfig().remoteConfigEnabled;
        ConfigReader.load(this, getConfigFileName());
        synchronized (startupListeners) {
            started = false;
        }
        // Listeners registered during the subclass onCreate are told once it has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<StartupListener> listeners;
                synchronized (startupListeners) {
                    started = true;
                    listeners = new ArrayList<>(startupListeners);
                    startupListeners.clear();
                }
                for (StartupListener listener : listeners) {
                    listener.onStartupFinished();
                }
            }
        });
    }
}
