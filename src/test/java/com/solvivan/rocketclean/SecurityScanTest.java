package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The security scan: the intro checks and app scan, then the issue list or the clean result.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {

    static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Adds a line to the engine's downloaded signature file and lets config accept the type. */
    @SuppressWarnings("unchecked")
    static void addSignature(String target, String virusName) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avl/signatures.txt");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(target + "|" + virusName + "|3|test entry\n");
        }
        Map<String, Object> types = (Map<String, Object>) ConfigReader.getMap("Application", "Modules", "Security", "VirusType");
        types.put(virusName.substring(0, virusName.indexOf('/')), true);
        // SecurityScanFilter reads the map once per process; point it at this run's config.
        Field field = SecurityScanFilter.class.getDeclaredField("virusTypes");
        field.setAccessible(true);
        field.set(null, types);
    }

    static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("nothing started after " + activity.getClass().getSimpleName());
    }

    /** Runs the intro scan until it opens its result screen, which it finishes for. */
    static Intent scan() throws InterruptedException {
        ActivityController<VirusIntroActivity> controller = Robolectric.buildActivity(VirusIntroActivity.class).setup();
        Intent result = waitForStart(controller.get());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        return result;
    }

    /** Scans with one flagged app installed and opens the issue list the scan leads to. */
    static ScanResultActivity scanToIssueList(String packageName) throws Exception {
        installApp(packageName);
        addSignature(packageName, "Trojan/Android.Fake.a");
        Intent result = scan();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        ScanResultActivity list = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return list;
    }

    @Test
    public void scanFindingAThreatOpensTheIssueListWithTheVirus() throws Exception {
        ScanResultActivity list = scanToIssueList("com.example.fake");
        assertEquals(0, list.getIntent().getIntExtra("EXTRA_KEY_VIRUS_TYPE", -1));
        assertEquals(1, IgnoreListManager.getThreatCount(list));
        assertEquals("1", ((TextView) list.findViewById(R.id.a45)).getText().toString());
    }

    @Test
    public void ignoringAFlaggedAppPutsItOnTheIgnoreListWhereASwipeTakesItOff() throws Exception {
        ScanResultActivity list = scanToIssueList("com.example.ignored");
        list.findViewById(R.id.aq9).performClick();
        assertTrue(IgnoreListManager.getIgnoreList(list).contains("com.example.ignored"));

        shadowOf(list).clickMenuItem(R.id.au0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SecurityIgnoreListActivity.class.getName(), next.getComponent().getClassName());
        SecurityIgnoreListActivity ignore = Robolectric.buildActivity(SecurityIgnoreListActivity.class, next).setup().get();
        assertEquals(View.GONE, ignore.findViewById(R.id.a3e).getVisibility());
        ignore.onItemSwiped(0);
        assertTrue(IgnoreListManager.getIgnoreList(ignore).isEmpty());
        assertEquals(View.VISIBLE, ignore.findViewById(R.id.a3e).getVisibility());
    }

    @Test
    public void cleanScanGoesThroughTheCleanResultToTheDonePage() throws Exception {
        installApp("com.example.clean");
        IgnoreListManager.setRealTimeProtectionOn(RuntimeEnvironment.getApplication(), true);
        SecurityIssueStore.setNeverShow("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND");

        Intent result = scan();
        assertEquals(VirusResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(IgnoreListManager.hasScanned(RuntimeEnvironment.getApplication()));

        VirusResultActivity clean = Robolectric.buildActivity(VirusResultActivity.class, result).setup().get();
        Intent done = shadowOf(clean).getNextStartedActivity();
        assertNotNull(done);
        assertEquals(DonePageActivity3.class.getName(), done.getComponent().getClassName());
        assertTrue(clean.isFinishing());
    }
}
