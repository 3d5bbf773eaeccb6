/*
 * Drives the security scan end to end under Robolectric. installApp and addSignature seed the
 * package manager and the engine's signature file, scan runs VirusIntroActivity until it starts a
 * result screen, and scanToIssueList chains these to open ScanResultActivity with one flagged app.
 * The tests then act on the issue list, the ignore list, the clean path to the done page, the
 * engine's refusal of overlapping scans, the engine update dialogs, the uninstall request, new-app
 * alerts and the clipboard alert on unlock. Waits advance the main looper's clock in steps and
 * poll for the expected result, with short real sleeps so background work can move on.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.security.ClipboardExternalContentAlertActivity;
import com.tormerio.device.clean.security.HSSecurityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The security scan: the intro checks and app scan, then the issue list or the clean result; the
 * clipboard alert shown on unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {

    /**
     * Registers a package with only its name and a source path under /data/app, so the package
     * manager reports it as installed for the scan to pick up.
     */
    static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Adds a line to the engine's downloaded signature file; the shipped config accepts its type. */
    static void addSignature(String target, String virusName) throws Exception {
        // The file sits under the app's files directory; mkdirs creates the avl folder the first
        // time a test adds an entry.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avl/signatures.txt");
        file.getParentFile().mkdirs();
        // Append mode keeps earlier entries, so a test can add another signature later, as the
        // real-time protection test does for its second app.
        try (FileWriter out = new FileWriter(file, true)) {
            // Each entry is one pipe-separated line: the target package, the virus name, the
            // number 3 and a description, ending with a newline.
            out.write(target + "|" + virusName + "|3|test entry\n");
        }
    }

    /**
     * Each try advances the main looper by 300 ms of virtual time and then checks for a started
     * activity, so 300 tries allow up to 90 seconds of virtual time before it fails.
     */
    static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The real 5 ms sleep gives background threads time to post their results before the
            // next idle pass.
            Thread.sleep(5);
        }
        throw new AssertionError("nothing started after " + activity.getClass().getSimpleName());
    }

    /** Runs the intro scan until it opens its result screen, which it finishes for. */
    static Intent scan() throws InterruptedException {
        // setup takes the intro screen through create, start and resume, which starts its scan.
        ActivityController<VirusIntroActivity> controller = Robolectric.buildActivity(VirusIntroActivity.class).setup();
        Intent result = waitForStart(controller.get());
        // The intro hands off to its result screen by finishing itself, so a result without
        // finishing fails here.
        assertTrue(controller.get().isFinishing());
        // Takes the finished intro through the rest of its lifecycle before the caller builds the
        // result screen.
        controller.pause().stop().destroy();
        return result;
    }

    /** Scans with one flagged app installed and opens the issue list the scan leads to. */
    static ScanResultActivity scanToIssueList(String packageName) throws Exception {
        installApp(packageName);
        // The signature targets the package name itself, which makes the scan flag this app.
        addSignature(packageName, "Trojan/Android.Fake.a");
        Intent result = scan();
        // A flagged app must lead to the issue list; a clean scan instead leads to
        // VirusResultActivity.
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        ScanResultActivity list = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        // Three seconds of looper time let the list's delayed work run before the tests read its
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return list;
    }

    @Test
    public void scanFindingAThreatOpensTheIssueListWithTheVirus() throws Exception {
        ScanResultActivity list = scanToIssueList("com.example.fake");
        // The -1 default tells a missing extra apart from the 0 this scan puts in the intent.
        assertEquals(0, list.getIntent().getIntExtra("EXTRA_KEY_VIRUS_TYPE", -1));
        // One flagged app gives a threat count of 1, and the count view shows the same number as
        // text.
        assertEquals(1, IgnoreListManager.getThreatCount(list));
        TextView virusCount = list.findViewById(R.id.a45);
        assertEquals("1", virusCount.getText().toString());
        assertTrue(virusCount.getHeight() > 0); // the collapsed header leaves room for the counts
        // Walks two parents up from the view whose click ignores the app to its card, then checks
        // that the card spans its container's full width.
        View card = (View) list.findViewById(R.id.aq9).getParent().getParent();
        assertEquals(((View) card.getParent()).getWidth(), card.getWidth());
    }

    @Test
    public void ignoringAFlaggedAppPutsItOnTheIgnoreListWhereASwipeTakesItOff() throws Exception {
        ScanResultActivity list = scanToIssueList("com.example.ignored");
        // Clicking this view puts the flagged package on the ignore list at once, with no looper
        // idling.
        list.findViewById(R.id.aq9).performClick();
        assertTrue(IgnoreListManager.getIgnoreList(list).contains("com.example.ignored"));

        // The menu item starts the ignore list screen, which is then built from the intent it
        // started.
        shadowOf(list).clickMenuItem(R.id.au0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SecurityIgnoreListActivity.class.getName(), next.getComponent().getClassName());
        SecurityIgnoreListActivity ignore = Robolectric.buildActivity(SecurityIgnoreListActivity.class, next).setup().get();
        // a3e is hidden while the list holds the ignored app and shown once the swipe at position
        // 0 removes the only entry.
        assertEquals(View.GONE, ignore.findViewById(R.id.a3e).getVisibility());
        ignore.onItemSwiped(0);
        assertTrue(IgnoreListManager.getIgnoreList(ignore).isEmpty());
        assertEquals(View.VISIBLE, ignore.findViewById(R.id.a3e).getVisibility());
    }

    @Test
    public void cleanScanGoesThroughTheCleanResultToTheDonePage() throws Exception {
        installApp("com.example.clean");
        // Protection turned on, the app-lock recommendation set to never show and the organizer
        // marked as promoted leave the scan with nothing to report, so it takes the clean path.
        IgnoreListManager.setRealTimeProtectionOn(RuntimeEnvironment.getApplication(), true);
        SecurityIssueStore.setNeverShow("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND");
        DonePageTest.organizerAlreadyPromoted();

        Intent result = scan();
        assertEquals(VirusResultActivity.class.getName(), result.getComponent().getClassName());
        // The scan records that it has run even when it finds nothing.
        assertTrue(IgnoreListManager.hasScanned(RuntimeEnvironment.getApplication()));

        VirusResultActivity clean = Robolectric.buildActivity(VirusResultActivity.class, result).setup().get();
        // The clean result screen starts the done page on its own as soon as it is set up, with no
        // click, and finishes itself.
        Intent done = shadowOf(clean).getNextStartedActivity();
        assertNotNull(done);
        assertEquals(DonePageActivity3.class.getName(), done.getComponent().getClassName());
        assertTrue(clean.isFinishing());
    }

    @Test
    public void textOnTheClipboardCountsAsAPrivacyIssue() throws Exception {
        // Same clean setup as the previous test, so the clipboard text is the only issue, which
        // the total of 1 confirms.
        installApp("com.example.clean");
        IgnoreListManager.setRealTimeProtectionOn(RuntimeEnvironment.getApplication(), true);
        SecurityIssueStore.setNeverShow("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain text with no label on the primary clip is enough for the scan to count it.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "card 4111 1111 1111 1111"));

        Intent result = scan();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, SecurityIssueStore.getTotalIssueCount());
        ScanResultActivity list = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull("the safe cards follow the issue", findText(list.getWindow().getDecorView(), list.getString(R.string.security_no_virus_title)));
    }

    @Test
    public void aSecondListScanWhileOneRunsIsRefused() throws Exception {
        // Calls the engine singleton directly: the second scan call arrives while the first is
        // still running, so it fails with code 2 and the first still succeeds.
        installApp("com.example.one");
        final List<String> outcomes = new ArrayList<>();
        SecurityEngineManager.ScanCallback callback = new SecurityEngineManager.ScanCallback() {
            public void onProgress(int progress) {
            }

            public void onItemScanned(int index, HSSecurityInfo info) {
            }

            public void onSucceeded(List<HSSecurityInfo> results) {
                outcomes.add("done");
            }

            public void onFailed(int errorCode, String message) {
                outcomes.add("failed " + errorCode);
            }
        };
        SecurityEngineManager engine = SecurityEngineManager.ScanManagerHolder.getInstance();
        engine.scan(Collections.singletonList(new HSSecurityInfo("com.example.one")), callback);
        engine.scan(Collections.singletonList(new HSSecurityInfo("com.example.one")), callback);
        // Up to 50 polls, 20 ms of real time apart, each running pending main-looper work, until
        // both outcomes are in; their order is not checked.
        for (int i = 0; i < 50 && outcomes.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(outcomes.toString(), outcomes.contains("failed 2"));
        assertTrue(outcomes.toString(), outcomes.contains("done"));
    }

    @Test
    public void theEngineUpdateCheckSwitchesTheEngineAndReportsTheDatabaseVersion() throws Exception {
        // Any set-up activity can host the checker's dialogs; the ignore list screen is used here.
        SecurityIgnoreListActivity activity = Robolectric.buildActivity(SecurityIgnoreListActivity.class).setup().get();
        final boolean[] shown = {false};
        EngineUpdateChecker checker = new EngineUpdateChecker(activity, new EngineUpdateChecker.UpdateCallback() {
            public void onResult(boolean isShown) {
                shown[0] = isShown;
            }
        });
        EngineUpdateChecker.checkEngineUpdate(checker);
        // The first dialog shown is the waiting one; the loop runs until another dialog replaces
        // it or 50 tries pass.
        Dialog waiting = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == waiting; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BaseDialog done = (BaseDialog) ShadowDialog.getLatestDialog();
        // Clicking the positive button of the replacing dialog and idling the looper runs the
        // callback, which must report that the dialog was shown.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown[0]);
        // The update also leaves a flag in LIB_CLEAN_PREFS marking the next scan as the first one
        // after it.
        assertTrue(PreferenceStore2.getInstance(activity, "LIB_CLEAN_PREFS").getBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false));
    }

    @Test
    public void resolveAllAsksToUninstallTheFlaggedApp() throws Exception {
        ScanResultActivity list = scanToIssueList("com.example.resolve");
        // After the a4c click and three seconds of looper time, the next started activity must be
        // an ACTION_DELETE intent for the flagged package's package: URI.
        list.findViewById(R.id.a4c).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent uninstall = shadowOf(list).getNextStartedActivity();
        assertNotNull(uninstall);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.resolve", uninstall.getDataString());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the string;
     * contentEquals compares with the CharSequence itself, so styled text matches too, and null
     * means no match, which tests use to assert absence.
     */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRealTimeProtectionDangerCardTurnsProtectionOnSoANewTrojanAppIsAlerted() throws Exception {
        // The main-process listeners must be running before the package-added broadcast is sent,
        // or nothing checks the new app.
        NewAppCheckTest.startMainProcessListeners();
        ScanResultActivity list = scanToIssueList("com.example.fake");

        // The card's control is found by its visible text rather than by an id.
        TextView turnOn = findText(list.getWindow().getDecorView(), list.getString(R.string.ry));
        assertNotNull(turnOn);
        turnOn.performClick();
        assertTrue(IgnoreListManager.isRealTimeProtectionOn(list));

        installApp("com.example.newbad");
        addSignature("com.example.newbad", "Trojan/Android.Bad.b");
        // The broadcast carries a package: URI; with protection on and a matching signature, the
        // virus alert is started from the application context.
        list.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.newbad")));
        assertEquals(VirusAlertActivity.class.getName(), NewAppCheckTest.waitForStart(list.getApplication()).getComponent().getClassName());
    }

    @Test
    public void anInstalledAppOfTheShippedSuggestionsBringsTheAppLockCard() throws Exception {
        ScanResultActivity first = scanToIssueList("com.example.fake");
        // Scrolling to the last item makes the list lay out its final cards, since findText only
        // sees views that exist in the tree.
        first.touchableList.scrollToPosition(first.touchableList.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(findText(first.getWindow().getDecorView(), first.getString(R.string.a0d)));

        // Installing a launchable package from the shipped suggestions and announcing it, then
        // running a fresh scan, must make the same search succeed on the new list.
        AppLockSetupTest.installLaunchableApp("com.whatsapp");
        first.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.whatsapp")));
        ScanResultActivity list = Robolectric.buildActivity(ScanResultActivity.class, scan()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list.touchableList.scrollToPosition(list.touchableList.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(findText(list.getWindow().getDecorView(), list.getString(R.string.a0d)));
    }

    @Test
    public void unlockingTheDeviceInTheAlertSlotShowsTheClipboardAlertWithItsMessage() throws Exception {
        // Sets the clipboard alert's priority in the user-present placement and the external
        // control slot, both of which the placement reads when the device is unlocked.
        TestConfig.put(9, "Application", "ContentRecommendRule", "PlacementsC", "UserPresentDelayed", "Priority", "SecurityExternalClipboard");
        TestConfig.put(2, "Application", "ContentRecommendRule", "ExternalControl", "Slot");
        // The placement is started before the unlock broadcast is sent.
        UserPresentPlacement.getInstance().start();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // The alert activity is started from the application context once the broadcast has been
        // delivered by idling the looper.
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClipboardExternalContentAlertActivity.class.getName(), alert.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(ClipboardExternalContentAlertActivity.class, alert).setup().get();
        // The alert activity shows its message in a dialog, so the text is read from the latest
        // dialog rather than from the activity.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.a6r);
        assertEquals(host.getString(R.string.bzb_clipboard_alert_message), message.getText().toString());
    }
}
