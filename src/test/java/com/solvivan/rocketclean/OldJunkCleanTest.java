/*
 * Starts the older junk screens directly and checks their scan and clean, and the screen each
 * hands over to, against files written on fake external storage. setUp installs one package and
 * writes two files: a 3000 byte cache file under that package's data folder, and a 2000 byte obb
 * file for a package that is not installed. A full clean therefore removes 5000 bytes. The shared
 * JunkScanManager instance is cleared before each test and the consent flags after each, as static
 * state carries over between tests. Timed screens are waited on with waitFor, which moves the main
 * looper clock on in steps.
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
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.CleanResultActivity;
import com.bridazo.test.module.junkclean.JunkScanAndCleanActivity;
import com.bridazo.test.module.junkclean.JunkScanResultActivity;
import com.bridazo.test.module.junkclean.ignorelist.JunkIgnoreListActivity;
import com.bridazo.test.module.junkclean.recommendrule.external.ExternalJunkAlertActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The older junk screens (area 9), started from their manifest entries: scan and clean, scan
 * result, clean result, junk ignore list, out-of-app junk alert, and the session receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class OldJunkCleanTest {
    /**
     * Installed in setUp; the obb folder's package, by contrast, is never installed.
     */
    private static final String INSTALLED = "com.example.installed";

    private Application app;
    private File appCache;
    private File residual;

    /** Consent is checked once per process and test classes share one; the next app start checks again. */
    @After
    public void forgetConsentCheck() {
        ReflectionHelpers.setStaticField(GdprManager.class, "sConsentChecked", false);
        ReflectionHelpers.setStaticField(GdprManager.class, "sConsentGiven", false);
    }

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton keeps a scan result from an earlier test from being reused.
        ReflectionHelpers.setStaticField(JunkScanManager.class, "instance", null);
        // Storage permissions are granted so the screens can read and delete the files written
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PackageInfo info = new PackageInfo();
        info.packageName = INSTALLED;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = INSTALLED;
        shadowOf(app.getPackageManager()).installPackage(info);
        File root = Environment.getExternalStorageDirectory();
        appCache = write(new File(root, "Android/data/" + INSTALLED + "/cache/img.tmp"), 3000);
        residual = write(new File(root, "Android/obb/com.example.gone/main.obb"), 2000);
    }

    private static File write(File file, int bytes) throws IOException {
        // Parent folders are made first so the nested path can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds exactly that many zero bytes, so its length is the size the test
            // counts on.
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of real time, checked each time the condition is still
        // false.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The screens here chain timed animations, so the clock moves on while waiting.
            advance(50);
            // The short real sleep gives work on other threads time between clock steps.
            Thread.sleep(10);
        }
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void scanAndCleanScreenScansCleansAndShowsTheCleanResult() throws Exception {
        JunkScanAndCleanActivity screen = Robolectric.buildActivity(JunkScanAndCleanActivity.class).setup().get();
        // The size unit takes the theme's primary text colour.
        Spanned size = (Spanned) ((TextView) screen.findViewById(R.id.fw)).getText();
        int primary = screen.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary}).getColor(0, 0);
        // The span on the last character, the unit, must use the colour read from the theme. If
        // there is no such span, the [0] index throws.
        assertEquals(primary, size.getSpans(size.length() - 1, size.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // The scan starts after the fade-in; its clean button counts down and cleans by itself.
        waitFor(() -> !appCache.exists() && !residual.exists());
        // 3000 bytes of app cache plus 2000 bytes of residual obb give 5000.
        assertEquals(5000, JunkCleanStore.getLastCleanJunkSize());
        // Three more seconds let the result screen start after the clean.
        advance(3000);
        Intent result = next(screen, CleanResultActivity.class);
        assertTrue(result.getBooleanExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scanResultScreenCleansTheSharedResultAndShowsTheCleanResult() throws Exception {
        // A listener with empty callbacks is added. The test then waits until the shared result is
        // valid before opening the result screen.
        JunkScanManager.getInstance().addListener(new JunkScanManager.ScanListener() {
            @Override
            public void onProgress(JunkScanManager.JunkScanStats stats) {
            }

            @Override
            public void onFinished(ScanResult result) {
            }
        });
        waitFor(() -> JunkScanManager.getInstance().result.isValid());
        JunkScanResultActivity screen = Robolectric.buildActivity(JunkScanResultActivity.class).setup().get();
        // Twenty seconds of looper time run the screen's timed steps ahead before waiting for the
        // files to go.
        advance(20000);
        waitFor(() -> !appCache.exists() && !residual.exists());
        // One clean is recorded for the single pass that removed both files.
        assertEquals(1, JunkCleanStore.getCleanCount());
        advance(3000);
        next(screen, CleanResultActivity.class);
    }

    @Test
    public void cleanResultCountsTheCleanedSizeThenHandsOverToThePromotePage() {
        JunkCleanStore.setLastCleanJunkSize(5000);
        Intent intent = new Intent(app, CleanResultActivity.class).putExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", true);
        CleanResultActivity screen = Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
        advance(10000);
        // The shown text must begin with the formatted form of the same 5000 bytes.
        assertTrue(((TextView) screen.findViewById(R.id.er)).getText().toString().startsWith(new FormattedSize(5000).value));
        assertTrue(screen.isFinishing());
        // Only checks that some next page was started, not which one.
        assertNotNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void junkIgnoreListShowsEveryStoredKind() {
        // One item of each kind is stored, system, residual and ad, so three groups are expected.
        JunkCleanStore.addSystemIgnoreItem("com.example.sys");
        JunkCleanStore.addResidualIgnoreItem(new PackageLabel("com.example.gone", "Gone"));
        JunkCleanStore.addAdIgnoreItem("Ad cache");
        JunkIgnoreListActivity screen = Robolectric.buildActivity(JunkIgnoreListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.a0l);
        int groups = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The adapter mixes groups with their items, and only JunkGroup entries are counted.
            Object item = ((ExpandableAdapter<?>) list.getAdapter()).getItem(i);
            if (item instanceof JunkGroup) {
                groups++;
            }
        }
        assertEquals(3, groups);
    }

    @Test
    public void externalJunkAlertOpensTheAppOnItsJunkPage() {
        Intent intent = new Intent(app, ExternalJunkAlertActivity.class)
                .putExtra("EXTRA_JUNK_PACKAGE_NAME", INSTALLED)
                .putExtra("EXTRA_JUNK_DESC_HEAD", "120 MB");
        ExternalJunkAlertActivity alert = Robolectric.buildActivity(ExternalJunkAlertActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The alert's button sits in a dialog, reached through the latest dialog once the looper
        // has run.
        ShadowDialog.getLatestDialog().findViewById(R.id.a0q).performClick();
        assertTrue(alert.isFinishing());
        Intent main = next(alert, MainActivity.class);
        assertEquals("EXTRA_VALUE_JUNK", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void oldSessionReceiverEndsTheRealCleanAtSessionEnd() {
        JunkCleanStore.setRealCleanInCurrentSession(true);
        // The session-end intent is delivered by calling onReceive directly, with no receiver
        // registration.
        new com.bridazo.test.module.junkclean.data.JunkReceiver().onReceive(app, new Intent("hs.app.session.SESSION_END"));
        assertFalse(JunkCleanStore.isRealCleanInCurrentSession());
        // Ending the session must clear the flag and store an end time above 0.
        assertTrue(JunkCleanStore.getRealCleanInSessionEndTime() > 0);
    }
}
