/*
 * Fills in one HSSecurityInfo and has the engine scan it. An installed package is scanned by
 * package name. Anything else is scanned by its path, and for an .apk file the archive's package
 * and label are first read into the info. The listener's scanSingleEnd writes the engine's verdict
 * into the same object. After the engine call the info is recorded in SecurityDatabase and
 * returned.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.Collections;

/**
 * Scans one item with the engine and returns it filled in. An installed app is scanned by package;
 * a file by its path, and an APK file also gets the package and label it names.
 */
public final class SecurityInfoScanTask extends ScanTask<HSSecurityInfo, HSSecurityInfo> {

    public SecurityInfoScanTask(Callback callback) {
        super(callback);
    }

    @Override
    protected HSSecurityInfo scan(final HSSecurityInfo info) {
        if (info == null) {
            return null;
        }
        Context context = AppContext.getContext();
        PackageManager pm = context.getPackageManager();
        // This becomes true only when the package manager resolves the package, and it decides
        // between scanApps and scanFiles below.
        boolean installed = false;
        if (info.isApp()) {
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(info.getPackageName(), 0);
                CharSequence label = appInfo.loadLabel(pm);
                // The label is used only when the info has no name yet, and the installed
                // sourceDir only when it has no path. In each other case null is passed instead.
                info.setAppInfo(null, TextUtils.isEmpty(info.getAppName()) && label != null ? label.toString() : null,
                        TextUtils.isEmpty(info.getPath()) ? appInfo.sourceDir : null);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                // scanned as a file, if it has a path
            }
        } else if (info.getPath().endsWith(".apk")) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(info.getPath(), 0);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                // Pointing both source dirs at the archive lets loadLabel read the label from an
                // APK that is not installed.
                packageInfo.applicationInfo.sourceDir = info.getPath();
                packageInfo.applicationInfo.publicSourceDir = info.getPath();
                CharSequence label = packageInfo.applicationInfo.loadLabel(pm);
                info.setAppInfo(packageInfo.packageName, label == null ? null : label.toString(), null);
            }
        }
        // When there is no installed package and no path, there is nothing to scan. The info is
        // returned as it came, without a scan result and without being recorded.
        if (!installed && TextUtils.isEmpty(info.getPath())) {
            return info;
        }
        AVLScanListener listener = new AVLScanListener() {
            @Override
            public void scanStart() {
            }

            @Override
            public void scanCount(int count) {
            }

            @Override
            public void scanSingleIng(String path) {
            }

            @Override
            public void scanSingleEnd(int scanResult, String virusName, String filePath, String desc, String apkPath) {
                info.setScanResult(scanResult, virusName, desc);
            }

            @Override
            public void scanFinished() {
            }

            @Override
            public void scanStop() {
            }

            @Override
            public void onCrash() {
                // An engine crash surfaces as this exception, thrown from inside the listener
                // callback.
                throw new IllegalStateException("AVLEngine crash");
            }
        };
        if (installed) {
            AVLEngine.scanApps(context, listener, Collections.singletonList(info.getPackageName()));
        } else {
            AVLEngine.scanFiles(context, listener, Collections.singletonList(info.getPath()));
        }
        // Every item that reaches the engine is recorded, whatever verdict it got.
        SecurityDatabase.getInstance().record(info);
        return info;
    }
}
