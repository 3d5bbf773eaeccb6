/*
 * Robolectric tests of junk clean against real files on the emulated external storage. setUp
 * resets the scan manager singleton and installs one package at version 5. It writes 3000 bytes of
 * cache in that app's data folder, 2000 bytes under a data folder of a package that is not
 * installed, 1000 bytes in a hidden ad cache folder, and a 500-byte archive declared as version 4
 * of the installed package: 6500 bytes in all. The scan, resultScreen and homeTapsJunkTile helpers
 * walk the screens in order, each taking the intent the previous screen started. waitFor and
 * advance drive the main looper while scanning and cleaning run on other threads.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.RunningAppsInput.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Junk clean (area 8): scan of real files on shared storage, result list, clean, done page,
 * the junk ignore list, the storage permission and the session flags.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    /**
     * Installed in setUp, so junk under its folders counts as that app's cache.
     */
    private static final String INSTALLED = "com.example.installed";
    /**
     * Never installed, so its data folder counts as residual junk left by an uninstalled app.
     */
    private static final String GONE = "com.example.gone";

    /**
     * These fields are reassigned in setUp before every test, so no file handle carries over
     * between tests.
     */
    private Application app;
    private File root;
    private File appCache;
    private File residual;
    private File adCache;
    private File obsoleteApk;

    /** Consent is checked once per process and test classes share one; the next app start checks again. */
    @After
    public void forgetConsentCheck() {
        ReflectionHelpers.setStaticField(GdprManager.class, "sConsentChecked", false);
        ReflectionHelpers.setStaticField(GdprManager.class, "sConsentGiven", false);
    }

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The pass is shared process-wide; each test starts from a fresh one bound to its own application.
        ReflectionHelpers.setStaticField(JunkScanManager.class, "instance", null);
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // Version 5 matters for APK handling: an archive declaring version 4 counts as obsolete,
        // while one declaring 6 is newer and is not junk.
        install(INSTALLED, 5);
        // The scan reports this file's parent folder as the app's cache path, and that folder must
        // survive a clean even though the file is deleted.
        appCache = write(new File(root, "Android/data/" + INSTALLED + "/cache/img.tmp"), 3000);
        residual = write(new File(root, "Android/data/" + GONE + "/files/data.bin"), 2000);
        adCache = write(new File(root, "Download/.adcache/ad1.dat"), 1000);
        obsoleteApk = write(new File(root, "Download/old.apk"), 500);
        PackageInfo archive = new PackageInfo();
        archive.packageName = INSTALLED;
        // Version 4 is below the installed version 5, which makes this archive the obsolete APK
        // the scan finds.
        archive.versionCode = 4;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(obsoleteApk.getAbsolutePath(), archive);
    }

    /**
     * Builds PackageInfo with a matching applicationInfo and registers it through the package
     * manager shadow. Only the package name and version code are set.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Creates missing parent folders, writes the given number of zero bytes and returns the file.
     * The byte count is exactly the size the scan should report for it.
     */
    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Grants both read and write through the application shadow. Tests that skip this call run the
     * scan screen without storage access.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds; the scanners and cleaners work on their own threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 10 s limit is wall-clock time. Each round idles the main looper so posted results
        // are delivered, then sleeps 10 ms so worker threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Moves the main looper's clock forward and runs every delayed task that falls due within that
     * span.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the scan screen as the home tile does and lets the scan run to its end. */
    private JunkCleanScanActivity scan() throws Exception {
        // Started with no extras, the same way the home tile opens it.
        JunkCleanScanActivity screen = Robolectric.buildActivity(JunkCleanScanActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        waitFor(() -> JunkScanManager.getInstance().result.isValid());
        // The scan screen hands over after a delay. Advancing 3 s of simulated time is what lets
        // the tests find its next started activity.
        advance(3000);
        return screen;
    }

    private JunkResultActivity resultScreen() throws Exception {
        // Reuses the intent the scan screen started, so the result screen gets the same extras it
        // would get in the app.
        Intent result = next(scan(), JunkResultActivity.class);
        JunkResultActivity screen = Robolectric.buildActivity(JunkResultActivity.class, result).setup().get();
        // Lets 1 s of delayed work run before tests read the list or the clean button.
        advance(1000);
        return screen;
    }

    /** Launcher icon, first-run page, then the home tab's junk tile. */
    private MainActivity homeTapsJunkTile() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // A launcher start of the home screen first opens the first-run page, whose view jd is
        // clicked to continue to a second home instance.
        SplashActivity firstRun = Robolectric.buildActivity(SplashActivity.class, next(first, SplashActivity.class)).setup().get();
        firstRun.findViewById(R.id.jd).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next(firstRun, MainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // The click's outcome is left on the returned activity, so each caller checks which screen
        // it started.
        home.findViewById(R.id.b53).performClick();
        return home;
    }

    @Test
    public void junkTileOnTheHomeTabOpensTheScan() {
        next(homeTapsJunkTile(), JunkCleanScanActivity.class);
    }

    @Test
    public void junkTileAfterACleanInThisSessionOpensTheDonePage() {
        // With a clean already valid this session, the same tile skips the scan and opens the done
        // page.
        JunkCleanStore.setCleanValidInCurrentSession(true);
        next(homeTapsJunkTile(), JunkCleanDoneActivity.class);
    }

    @Test
    public void scanFindsAppCacheResidualFolderAdCacheAndObsoleteApkThenOpensTheResult() throws Exception {
        grantStorage();
        JunkCleanScanActivity screen = scan();
        ScanResult result = JunkScanManager.getInstance().result;
        // Two app entries are expected. The loop splits them by the boolean field: entries with it
        // set must belong to INSTALLED with the cache folder path, and the rest must be GONE at
        // 2000 bytes.
        assertEquals(2, result.appJunkCaches.size());
        for (HSAppJunkCache cache : result.appJunkCaches) {
            if (cache.pl) {
                assertEquals(INSTALLED, cache.getPackageName());
                assertEquals(appCache.getParentFile().getAbsolutePath(), cache.p);
            } else {
                assertEquals(GONE, cache.getPackageName());
                assertEquals(2000, cache.getSize());
            }
        }
        assertEquals(2, result.pathFileCaches.size());
        for (HSPathFileCache cache : result.pathFileCaches) {
            // The two path entries are the obsolete archive, matched by its .apk suffix, and the
            // ad cache file under the "Ad cache" rule.
            String expected = cache.l.endsWith(".apk") ? PathFileScanner.RULE_OBSOLETE_APK : "Ad cache";
            assertEquals(expected, cache.pl);
        }
        // 3000 app cache + 2000 residual + 1000 ad cache + 500 obsolete APK = 6500.
        assertEquals(6500, result.getSummary().totalSize());
        // The scan screen finishes as it hands over, so Back does not return to it.
        assertTrue(screen.isFinishing());
        next(screen, JunkResultActivity.class);
    }

    @Test
    public void cleanFromTheResultDeletesTheJunkRecordsItsSizeAndEndsOnTheDonePage() throws Exception {
        grantStorage();
        JunkResultActivity result = resultScreen();
        assertTrue(result.cleanButton.isClickable());
        result.cleanButton.performClick();
        // The 500 ms step lets the click's delayed start of the animation screen run.
        advance(500);
        Intent clean = next(result, JunkCleanAnimationActivity.class);

        JunkCleanAnimationActivity animation = Robolectric.buildActivity(JunkCleanAnimationActivity.class, clean).setup().get();
        ShadowLooper.idleMainLooper();
        // Deletion runs on a worker thread, so the test polls until all four files are gone.
        waitFor(() -> !appCache.exists() && !residual.exists() && !adCache.exists() && !obsoleteApk.exists());
        assertTrue("the app's cache folder itself stays", appCache.getParentFile().isDirectory());
        // A clean records the byte total, raises the clean count and invalidates the scan result,
        // so the next visit scans again.
        assertEquals(6500, JunkCleanStore.getLastCleanJunkSize());
        assertEquals(1, JunkCleanStore.getCleanCount());
        assertFalse(JunkScanManager.getInstance().result.isValid());
        // The done page is started only after the animation's 4 s.
        advance(4000);
        Intent done = next(animation, JunkCleanDoneActivity.class);
        assertTrue(done.getBooleanExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", false));
    }

    @Test
    public void donePageCountsTheCleanedSizeThenHandsOverToThePromotePage() {
        // Only the stored size and the from-clean extra are needed here; no scan is run.
        JunkCleanStore.setLastCleanJunkSize(6500);
        Intent intent = new Intent(app, JunkCleanDoneActivity.class).putExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", true);
        JunkCleanDoneActivity done = Robolectric.buildActivity(JunkCleanDoneActivity.class, intent).setup().get();
        // After 1.5 s the counting animation must show text starting with the formatted 6500
        // bytes.
        advance(1500);
        assertTrue(done.sizeText.getText().toString().startsWith(new FormattedSize(6500).value));
        // After 5 more seconds the done page has finished and started another activity.
        advance(5000);
        assertTrue(done.isFinishing());
        assertNotNull(shadowOf(done).getNextStartedActivity());
    }

    @Test
    public void deselectedJunkIsNotCleaned() throws Exception {
        grantStorage();
        JunkResultActivity result = resultScreen();
        RecyclerView list = result.recyclerView;
        ExpandableAdapter<?> adapter = (ExpandableAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof JunkResultGroup && ((JunkResultGroup) item).wrapper != null
                    && GONE.equals(((JunkResultGroup) item).wrapper.getPackageName())) {
                // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
                // the row is scrolled into view and the layout is allowed to run first.
                list.scrollToPosition(i);
                advance(100);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                ((JunkResultGroup.GroupViewHolder) holder).checkBox.performClick();
            }
        }
        advance(100);
        // Deselecting the 2000-byte residual group leaves 6500 − 2000 = 4500, and the clean
        // button's label must end with that formatted size.
        assertTrue(result.cleanButton.getText().toString().endsWith(new FormattedSize(4500).text));
        result.cleanButton.performClick();
        advance(500);
        Robolectric.buildActivity(JunkCleanAnimationActivity.class, next(result, JunkCleanAnimationActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        waitFor(() -> !appCache.exists() && !adCache.exists());
        // The deselected residual file must still exist after the clean, and only 4500 bytes are
        // recorded.
        assertTrue(residual.exists());
        assertEquals(4500, JunkCleanStore.getLastCleanJunkSize());
    }

    @Test
    public void tappingACollapsedJunkGroupListsItsItems() throws Exception {
        grantStorage();
        RecyclerView list = resultScreen().recyclerView;
        ExpandableAdapter<?> adapter = (ExpandableAdapter<?>) list.getAdapter();
        int position = -1;
        // Picks the first group that has items. position stays -1 if none is found, and the later
        // getItem(-1) then fails the test.
        for (int i = 0; i < adapter.getItemCount() && position < 0; i++) {
            if (adapter.getItem(i) instanceof JunkResultGroup && !((JunkResultGroup) adapter.getItem(i)).items.isEmpty()) {
                position = i;
            }
        }
        JunkResultGroup group = (JunkResultGroup) adapter.getItem(position);
        // Collapsed groups are not followed by their items in the adapter.
        assertFalse(adapter.getItem(position + 1) instanceof JunkItem);
        list.scrollToPosition(position);
        advance(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        advance(500);
        assertTrue(group.isExpanded());
        for (int i = 0; i < group.items.size(); i++) {
            // After expanding, the group's items sit right after it in their own order. The check
            // uses == on the same instances, not equality.
            assertTrue(adapter.getItem(position + 1 + i) == group.items.get(i));
        }
        list.scrollToPosition(position + 1);
        advance(100);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position + 1);
        assertTrue(row instanceof JunkItem.ItemViewHolder);
        assertFalse(((JunkItem.ItemViewHolder) row).titleView.getText().toString().isEmpty());
    }

    @Test
    public void nothingFoundGoesStraightToTheDonePage() throws Exception {
        grantStorage();
        // With all four files removed the scan finds nothing.
        appCache.delete();
        residual.delete();
        adCache.delete();
        obsoleteApk.delete();
        JunkCleanScanActivity screen = scan();
        // An empty scan skips the result screen and still counts as one clean and as a real clean
        // in this session.
        Intent done = next(screen, JunkCleanDoneActivity.class);
        assertTrue(done.getBooleanExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", false));
        assertEquals(1, JunkCleanStore.getCleanCount());
        assertTrue(JunkCleanStore.isRealCleanInCurrentSession());
    }

    @Test
    public void withoutStorageAccessTheScanWaitsForThePermissionScreen() throws Exception {
        JunkCleanScanActivity screen = Robolectric.buildActivity(JunkCleanScanActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Without storage access the scan screen starts the permission screen. That start is seen
        // on the application shadow, and no scan has begun.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        assertFalse(JunkScanManager.getInstance().scanning);

        PermissionRequestActivity permission = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        permission.findViewById(R.id.permission_request_button).performClick();
        // Permission is granted before the result callback runs, so a permission check made in the
        // callback sees it as held.
        grantStorage();
        // Request code 1001 is passed in by hand, since Robolectric does not deliver permission
        // results on its own.
        permission.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());
        assertTrue(JunkScanManager.getInstance().scanning);
        waitFor(() -> JunkScanManager.getInstance().result.isValid());
        assertEquals(2, JunkScanManager.getInstance().result.appJunkCaches.size());
        advance(3000);
        next(screen, JunkResultActivity.class);
    }

    @Test
    public void refusingStorageAccessClosesTheScanScreen() {
        JunkCleanScanActivity screen = Robolectric.buildActivity(JunkCleanScanActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(app).getNextStartedActivity();
        PermissionRequestActivity permission = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        // A denied result closes the scan screen that asked for access, and no scan starts.
        permission.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
        assertFalse(JunkScanManager.getInstance().scanning);
    }

    @Test
    public void longPressIgnoresResidualJunkAndTheIgnoreListGivesItBack() throws Exception {
        grantStorage();
        JunkResultActivity result = resultScreen();
        RecyclerView list = result.recyclerView;
        ExpandableAdapter<?> adapter = (ExpandableAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof JunkResultGroup && ((JunkResultGroup) item).wrapper != null
                    && GONE.equals(((JunkResultGroup) item).wrapper.getPackageName())) {
                // A long press on GONE's residual group adds its package to the residual ignore
                // list. The loop stops at the first match.
                list.findViewHolderForAdapterPosition(i).itemView.performLongClick();
                break;
            }
        }
        assertTrue(JunkCleanStore.loadResidualIgnorePackageNames().contains(GONE));
        ShadowLooper.idleMainLooper();
        // The result is marked stale only after the main looper runs, which is why the idle comes
        // before this check.
        assertFalse("an ignore-list change makes the result stale", JunkScanManager.getInstance().result.isValid());

        // A fresh scan must leave the ignored package out of the app entries.
        scan();
        for (HSAppJunkCache cache : JunkScanManager.getInstance().result.appJunkCaches) {
            assertFalse(GONE.equals(cache.getPackageName()));
        }

        JunkCleanActivity ignoreList = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        advance(100);
        RecyclerView rows = ignoreList.findViewById(R.id.a0n);
        ExpandableAdapter<?> ignored = (ExpandableAdapter<?>) rows.getAdapter();
        boolean removed = false;
        for (int i = 0; i < ignored.getItemCount(); i++) {
            Object item = ignored.getItem(i);
            // In the ignore list screen the residual entry's path holds the package name, and its
            // remove control is the view adt inside that row.
            if (item instanceof JunkGroup && GONE.equals(((JunkGroup) item).path)) {
                rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.adt).performClick();
                removed = true;
                break;
            }
        }
        assertTrue(removed);
        assertFalse(JunkCleanStore.loadResidualIgnorePackageNames().contains(GONE));
    }

    @Test
    public void leftoversOfTwoUninstalledAppsAreListedInRowsOfTheirOwn() throws Exception {
        grantStorage();
        // A second uninstalled package with 700 bytes, this time under the obb folder.
        write(new File(root, "Android/obb/com.example.gone2/main.obb"), 700);
        ExpandableAdapter<?> adapter = (ExpandableAdapter<?>) resultScreen().recyclerView.getAdapter();
        Map<String, Long> residualRows = new HashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof JunkResultGroup && "CATEGORY_RESIDUAL_JUNK".equals(((JunkResultGroup) item).groupType)) {
                // Rows are keyed by title, so two packages merged into one row, or sharing a
                // title, would leave fewer than two entries in the map.
                residualRows.put(((JunkResultGroup) item).getTitle(), ((JunkResultGroup) item).getSize());
            }
        }
        assertEquals(2, residualRows.size());
        assertEquals(2000L, (long) residualRows.get(GONE));
        assertEquals(700L, (long) residualRows.get("com.example.gone2"));
    }

    @Test
    public void sessionEndAfterARealCleanStampsItAndANewSessionSoonAfterKeepsTheCleanValid() {
        JunkCleanStore.setRealCleanInCurrentSession(true);
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("hs.app.session.SESSION_END").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // A session end after a real clean clears the real-clean flag and stores a non-zero end
        // time.
        assertFalse(JunkCleanStore.isRealCleanInCurrentSession());
        assertTrue(JunkCleanStore.getRealCleanInSessionEndTime() > 0);

        JunkCleanStore.setCleanValidInCurrentSession(false);
        // A start that follows the stamped end closely stores the session id and restores the
        // clean-valid flag that was cleared just before.
        app.sendBroadcast(new Intent("hs.app.session.SESSION_START").setPackage(app.getPackageName())
                .putExtra("hs.app.session.SESSION_ID", 7));
        ShadowLooper.idleMainLooper();
        assertEquals(7, JunkCleanStore.getCleanSessionId());
        assertTrue(JunkCleanStore.isCleanValidInCurrentSession());
    }

    @Test
    public void aNewSessionLongAfterTheLastCleanIsNotCleanValidAndARepeatedStartChangesNothing() {
        // The receiver is called directly, so no broadcast or looper idle is needed.
        JunkCleanSessionReceiver receiver = new JunkCleanSessionReceiver();
        Intent start = new Intent("hs.app.session.SESSION_START").putExtra("hs.app.session.SESSION_ID", 3);
        JunkCleanStore.setCleanValidInCurrentSession(true);
        // No session end was stamped in this test, so this start clears the clean-valid flag.
        receiver.onReceive(app, start);
        assertFalse(JunkCleanStore.isCleanValidInCurrentSession());

        JunkCleanStore.setCleanValidInCurrentSession(true);
        // A second start with the same id 3 leaves the flag as it was set just before.
        receiver.onReceive(app, start);
        assertTrue(JunkCleanStore.isCleanValidInCurrentSession());
    }

    @Test
    public void installedAppsFolderInObbAndAnApkOfANewerVersionAreNotJunk() throws Exception {
        grantStorage();
        // Only the obb folder of an installed package, this app's own data folder, a version-6
        // archive of the version-5 app and an archive with no package info are added. None of them
        // may change the counts or the 6500 total.
        write(new File(root, "Android/obb/" + INSTALLED + "/main.obb"), 700);
        write(new File(root, "Android/data/" + app.getPackageName() + "/files/own.bin"), 700);
        File newer = write(new File(root, "Download/new.apk"), 300);
        PackageInfo archive = new PackageInfo();
        archive.packageName = INSTALLED;
        archive.versionCode = 6;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(newer.getAbsolutePath(), archive);
        write(new File(root, "Download/unknown.apk"), 300);
        scan();
        ScanResult result = JunkScanManager.getInstance().result;
        assertEquals(2, result.appJunkCaches.size());
        assertEquals(2, result.pathFileCaches.size());
        assertEquals(6500, result.getSummary().totalSize());
    }

    @Test
    public void ignoredAdRuleAndIgnoredCacheKindAreLeftOutOfTheScan() throws Exception {
        grantStorage();
        // Ignoring the "Ad cache" rule drops the 1000-byte ad entry.
        JunkCleanStore.addAdIgnoreItem("Ad cache");
        // A rule for INSTALLED holding the cache kind name drops that app's cache entry, leaving
        // only GONE's residual and the obsolete archive.
        PackageFileRule rule = new PackageFileRule(INSTALLED, INSTALLED);
        rule.addFileName(AppJunkScanner.KIND_CACHE);
        JunkCleanStore.addCacheJunk(rule);
        scan();
        ScanResult result = JunkScanManager.getInstance().result;
        assertEquals(1, result.appJunkCaches.size());
        assertEquals(GONE, result.appJunkCaches.get(0).getPackageName());
        assertEquals(1, result.pathFileCaches.size());
        assertEquals(PathFileScanner.RULE_OBSOLETE_APK, result.pathFileCaches.get(0).pl);
    }

    /** The framework answers every process with no memory; here each one uses 1 MB. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Returns one entry for each pid asked about, in the same order.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = 1024;
            }
            return infos;
        }
    }

    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void memoryJunkTurnedOnListsARunningAppAndTheCleanStopsIt() throws Exception {
        // The finally block restores TestConfig even when an assertion fails part way.
        try {
            grantStorage();
            // Reports one running app so the memory part of the scan has something to list.
            RunningAppsInput.runningApps("com.example.memoryhog");
            JunkResultActivity result = resultScreen();
            ScanResult scan = JunkScanManager.getInstance().result;
            assertEquals(1, scan.memoryApps.size());
            assertEquals(1024 * 1024, scan.memoryApps.get(0).getSize());
            // Memory junk is added to the file junk: 6500 + 1,048,576 bytes.
            assertEquals(6500 + 1024 * 1024, scan.getSummary().totalSize());
            result.cleanButton.performClick();
            advance(500);
            Intent clean = next(result, JunkCleanAnimationActivity.class);
            boolean listed = false;
            // The clean screen receives the selected junk as parcelables, and one of them must be
            // the memory wrapper for the running app.
            for (Object wrapper : clean.getParcelableArrayListExtra("EXTRA_JUNK_WRAPPERS")) {
                listed |= wrapper instanceof MemoryJunkWrapper
                        && "com.example.memoryhog".equals(((MemoryJunkWrapper) wrapper).getPackageName());
            }
            assertTrue(listed);

            Robolectric.buildActivity(JunkCleanAnimationActivity.class, clean).setup();
            ShadowLooper.idleMainLooper();
            ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // The shadow records the last package passed to killBackgroundProcesses, so waiting
            // for it shows the clean stopped the app.
            waitFor(() -> "com.example.memoryhog".equals(shadowOf(activityManager).getBackgroundPackage()));
            assertEquals(6500 + 1024 * 1024, JunkCleanStore.getLastCleanJunkSize());
            // After a clean that included memory junk, memory junk is not offered again until a
            // day has passed.
            assertFalse("memory junk waits a day after a clean", JunkCleanStore.shouldShowMemoryJunk());
        } finally {
            TestConfig.restore();
        }
    }
}
