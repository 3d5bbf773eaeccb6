// Stand-in for the AVL virus engine SDK (com.avl.engine), which cannot be had here. It walks the
// apps or files it is given and reports a threat only for an entry of its signature file.
package com.avl.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Signature file: assets "avl/signatures.txt", plus "avl/signatures.txt" in the app's files folder
 * (the downloaded database, which a test may write). One entry a line,
 * {@code target|virus name|danger level|description}; the target is a package name or a file
 * name. Lines starting with '#' are comments. The virus type is the part of the name before '/'.
 */
public final class AVLEngine {
    public static final String SIGNATURE_FILE = "avl/signatures.txt";

    private static final String ENGINE_VERSION = "1.0.0";
    private static final AtomicBoolean cancelled = new AtomicBoolean(false);

    private AVLEngine() {
    }

    /** One signature entry. */
    static final class Signature {
        String virusName;
        int level;
        String description;
    }

    /**
     * Scans every installed app on the calling thread. Apps are reported by package name; the
     * last argument of scanSingleEnd is the app's source path.
     */
    public static int scanAll(Context context, AVLScanListener listener, int flags) {
        List<ApplicationInfo> apps;
        try {
            apps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        } catch (RuntimeException e) {
            listener.onCrash();
            return -1;
        }
        List<String> names = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (ApplicationInfo info : apps) {
            names.add(info.packageName);
            paths.add(info.sourceDir == null ? "" : info.sourceDir);
        }
        return scan(context, listener, names, paths);
    }

    /**
     * Scans the given files. Each is matched by its file name.
     */
    public static int scanFiles(Context context, AVLScanListener listener, List<String> filePaths) {
        List<String> names = new ArrayList<>();
        for (String path : filePaths) {
            names.add(new File(path).getName());
        }
        return scan(context, listener, names, new ArrayList<>(filePaths));
    }

    /**
     * Scans the given installed apps. Each is matched by its package name and reported by it, with
     * the app's source path as the last argument of scanSingleEnd ("" for an unknown package).
     */
    public static int scanApps(Context context, AVLScanListener listener, List<String> packageNames) {
        List<String> paths = new ArrayList<>();
        for (String packageName : packageNames) {
            String path = "";
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                path = info.sourceDir == null ? "" : info.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                // reported with an empty path
            }
            paths.add(path);
        }
        return scan(context, listener, new ArrayList<>(packageNames), paths);
    }

    /**
     * Loads the engine. Returns 0, or -1 when the signature file cannot be read.
     */
    public static int init(Context context) {
        try {
            context.getAssets().open(SIGNATURE_FILE).close();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static String getEngineVersion() {
        return ENGINE_VERSION;
    }

    /**
     * The version named by a "# version: X" line of the signature file (the downloaded one wins),
     * or "0".
     */
    public static String getVirusDatabaseVersion(Context context) {
        String version = "0";
        File updated = new File(context.getFilesDir(), SIGNATURE_FILE);
        try {
            String shipped = readVersion(context.getAssets().open(SIGNATURE_FILE));
            if (shipped != null) {
                version = shipped;
            }
            if (updated.exists()) {
                String downloaded = readVersion(new FileInputStream(updated));
                if (downloaded != null) {
                    version = downloaded;
                }
            }
        } catch (IOException e) {
            // keeps what was read
        }
        return version;
    }

    /**
     * Asks for a newer engine or database. This stand-in has no update source, so it answers 0
     * (nothing newer).
     */
    public static int checkUpdate(Context context) {
        return 0;
    }

    /**
     * Switches the engine to another ability mode (1 local, 2 local and cloud). With nothing to
     * download the switch ends at once and answers 0.
     */
    public static int switchAbility(Context context, int mode) {
        return 0;
    }

    /**
     * Stops a running switch. This stand-in's switch ends at once, so there is never one to stop.
     */
    public static void cancelSwitchAbility() {
    }

    /**
     * Stops a running scan after its current item; the listener gets scanStop instead of
     * scanFinished.
     */
    public static void stopScan() {
        cancelled.set(true);
    }

    /**
     * Returns the description stored for a virus name, or "" when the name is unknown.
     */
    public static String getDescriptionByVirusName(Context context, String virusName) {
        if (TextUtils.isEmpty(virusName)) {
            return "";
        }
        for (Signature signature : loadSignatures(context).values()) {
            if (virusName.equals(signature.virusName)) {
                return signature.description;
            }
        }
        return "";
    }

    private static int scan(Context context, AVLScanListener listener, List<String> targets, List<String> paths) {
        cancelled.set(false);
        Map<String, Signature> signatures = loadSignatures(context);
        listener.scanStart();
        listener.scanCount(targets.size());
        for (int i = 0; i < targets.size(); i++) {
            if (cancelled.get()) {
                listener.scanStop();
                return 1;
            }
            String target = targets.get(i);
            listener.scanSingleIng(target);
            Signature signature = signatures.get(target);
            if (signature == null) {
                listener.scanSingleEnd(0, "", target, "", paths.get(i));
            } else {
                listener.scanSingleEnd(signature.level, signature.virusName, target, signature.description, paths.get(i));
            }
        }
        listener.scanFinished();
        return 0;
    }

    static Map<String, Signature> loadSignatures(Context context) {
        Map<String, Signature> signatures = new HashMap<>();
        try {
            read(context.getAssets().open(SIGNATURE_FILE), signatures);
        } catch (IOException e) {
            // no shipped file
        }
        File updated = new File(context.getFilesDir(), SIGNATURE_FILE);
        if (updated.exists()) {
            try {
                read(new FileInputStream(updated), signatures);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return signatures;
    }

    private static String readVersion(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("# version:")) {
                    return line.substring("# version:".length()).trim();
                }
            }
            return null;
        } finally {
            reader.close();
        }
    }

    private static void read(InputStream in, Map<String, Signature> into) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|");
                if (parts.length < 2) {
                    continue;
                }
                Signature signature = new Signature();
                signature.virusName = parts[1].trim();
                signature.level = 3;
                if (parts.length > 2) {
                    try {
                        signature.level = Integer.parseInt(parts[2].trim());
                    } catch (NumberFormatException e) {
                        // keeps the default level
                    }
                }
                signature.description = parts.length > 3 ? parts[3].trim() : "";
                into.put(parts[0].trim(), signature);
            }
        } finally {
            reader.close();
        }
    }
}
