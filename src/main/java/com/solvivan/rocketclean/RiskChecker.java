package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the registered checks on each newly installed app, in registration order, until one of them
 * shows something; so an install brings up at most one alert. Checks run on the main thread. It
 * hears of installs once registered with AppInstallRegistry.
 */
public final class RiskChecker implements AppInstallRegistry.Listener {

    public interface RiskCheckCallback {
        void onResult(boolean shown);
    }

    private static final RiskChecker INSTANCE = new RiskChecker();

    private final List<AppModuleInterface> modules = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The virus alert comes first, then the offer to lock a privacy-risky app, then the offer to
     * delete the installed APK file.
     */
    private RiskChecker() {
        register(new AppSecurityInspector());
        register(new PrivacyRiskChecker());
        register(new InstalledApkFileDeletionHandler());
    }

    public static RiskChecker getInstance() {
        return INSTANCE;
    }

    /**
     * A module with the name of one already registered is ignored.
     */
    public void register(AppModuleInterface module) {
        for (AppModuleInterface registered : modules) {
            if (registered.getName().equals(module.getName())) {
                return;
            }
        }
        modules.add(module);
    }

    @Override
    public void onAppInstalled(final String packageName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkFrom(0, packageName);
            }
        });
    }

    private void checkFrom(final int index, final String packageName) {
        if (index >= modules.size()) {
            return;
        }
        modules.get(index).check(packageName, new RiskCheckCallback() {
            private boolean answered;

            @Override
            public void onResult(boolean shown) {
                if (answered) {
                    return;
                }
                answered = true;
                if (!shown) {
                    // A check may answer on another thread; the next one starts on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkFrom(index + 1, packageName);
                        }
                    });
                }
            }
        });
    }
}
