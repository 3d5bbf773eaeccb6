/*
 * Tests the home screen as openHome builds it: first-run already passed, MainActivity built and
 * its looper idled. Tile clicks and drawer rows are checked through started intents, toasts and
 * dialogs. Drawer rows are reached with drawerMenu, which waits for the list, positionOf, which
 * maps a row id to a position, and tapDrawerItem, which opens the drawer, clicks and then makes
 * sure it is closed. Several tests first write preference values, such as launch counts, session
 * ids or rated flags, so that a prompt or page is due when home opens.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.recommendrule.InternalSecurityPromoteContentActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab (MainPageFragment): the health tiles and the side drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Rule
    public final SettleStartupWork settleStartupWork = new SettleStartupWork();

    /** The home screen as it opens after the first-run page was passed. */
    static MainActivity openHome() {
        // With the first-entry flag false, MainActivity opens home itself instead of forwarding to
        // the first-run page, as Home.open does.
        PreferenceStore2.open(RuntimeEnvironment.getApplication(), "rocket_clean_splash")
                .putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Not finishing shows the activity stayed as home and did not forward elsewhere.
        assertFalse(home.isFinishing());
        return home;
    }

    private static String next(Activity activity) {
        // Removes the intent it returns, so each call sees a different start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachHealthTileOpensItsFeatureScreen() {
        MainActivity home = openHome();
        // Tiles and screens are paired by index, so both arrays must list the same five entries in
        // the same order.
        int[] tiles = {R.id.azq, R.id.b53, R.id.aub, R.id.iu, R.id.b32};
        Class<?>[] screens = {RocketCleanActivity.class, JunkCleanScanActivity.class, CpuCoolerActivity.class,
                ScanSplashActivity.class, VirusIntroActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Taking the intent removes it, so each pass sees only its own tile's start.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The tile's origin goes on to the screen it starts.
            assertEquals("MainPage", started.getStringExtra("EXTRA_ORIGIN_NAME"));
        }
    }

    /** Waits for the drawer menu, which AsyncLayoutInflater builds off the main thread. */
    private static ListView drawerMenu(MainActivity home) throws InterruptedException {
        // Up to 200 tries with 10 ms sleeps, about two seconds, before giving up.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            ListView menu = home.findViewById(R.id.gz);
            if (menu != null) {
                return menu;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("drawer menu never inflated");
    }

    private static int positionOf(ListView menu, long id) {
        // Scans every list position, headers included, by row id, and returns -1 when no row has
        // the id.
        for (int p = 0; p < menu.getCount(); p++) {
            if (menu.getItemIdAtPosition(p) == id) {
                return p;
            }
        }
        return -1;
    }

    /** Opens the drawer, taps the menu row and lets the drawer finish closing. */
    private static void tapDrawerItem(MainActivity home, long id) throws InterruptedException {
        ListView menu = drawerMenu(home);
        DrawerLayout drawer = home.findViewById(R.id.g_);
        drawer.openDrawer(GravityCompat.START, false);
        // Confirms the drawer is open before the click, since the click is meant to happen from
        // the open drawer.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        int position = positionOf(menu, id);
        // Position 0 is not accepted, so the row must be found at a later position.
        assertTrue("no drawer row with id " + id, position > 0);
        // The list is not laid out, so a row view is made from the adapter to pass to the click.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, id);
        // Runs tasks the click posted with delays of up to two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // The close animation needs frames Robolectric does not draw; end it at once.
            drawer.closeDrawer(GravityCompat.START, false);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawerFeedbackWithoutAMailAppSaysSo() throws Exception {
        MainActivity home = openHome();
        // Row 10 starts nothing when no app can take the intent; it shows the toast string
        // instead.
        tapDrawerItem(home, 10);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.fq), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerAboutOpensAboutWithTheVersion() throws Exception {
        MainActivity home = openHome();
        tapDrawerItem(home, 12);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        TextView message = about.findViewById(R.id.start_page_message);
        // The message ends with the version formatted into start_version, here "1.7.0".
        assertTrue(message.getText().toString().endsWith(about.getString(R.string.start_version, "1.7.0")));
    }

    @Test
    public void theThirdLaunchFromTheIconOffersAContentOfTheLaunchList() throws Exception {
        // A stored launch count of 2 makes the launch below the third.
        PreferenceStore2.get(RuntimeEnvironment.getApplication(), "optimizer_app_launch_full_placement").putInt("PREF_KEY_APP_LAUNCH_COUNT", 2);
        PreferenceStore2.open(RuntimeEnvironment.getApplication(), "rocket_clean_splash")
                .putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            assertEquals(OrganizerAppLaunchActivity.class.getName(), next(home));
        } finally {
            // Restored in finally, so a failed assertion does not leave config changes behind.
            TestConfig.restore();
        }
    }

    @Test
    public void theLaunchSecurityPageShowsTheAdOfItsPlacement() throws Exception {
        // The launch list's higher contents have had the showings that the shipped config allows.
        DonePageTest.organizerAlreadyPromoted();
        // The call assistant content is marked as already shown once, and a launch count of 62 is
        // stored. With these preferences set, the launch security page is the one started.
        PreferenceStore2.get(RuntimeEnvironment.getApplication(), "optimizer_call_assistant_content").putInt("CALL_ASSISTANT_HAS_PROMOTED_COUNT", 1);
        PreferenceStore2.get(RuntimeEnvironment.getApplication(), "optimizer_app_launch_full_placement").putInt("PREF_KEY_APP_LAUNCH_COUNT", 62);
        PreferenceStore2.open(RuntimeEnvironment.getApplication(), "rocket_clean_splash")
                .putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(InternalSecurityPromoteContentActivity.class.getName(), page.getComponent().getClassName());

        InternalSecurityPromoteContentActivity promo = Robolectric.buildActivity(InternalSecurityPromoteContentActivity.class, page).setup().get();
        // Polls up to 100 times, each advancing the looper 100 ms and sleeping 10 ms, because the
        // ad does not appear synchronously.
        for (int i = 0; i < 100 && !AppLockUnlockWaysTest.showsText(promo.findViewById(R.id.zp), "fb-main-alert"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(AppLockUnlockWaysTest.showsText(promo.findViewById(R.id.zp), "fb-main-alert"));
    }

    @Test
    public void rateRowIsLeftOutOnceTheUserHasRated() throws Exception {
        PreferenceStore2.open(RuntimeEnvironment.getApplication(), "optimizer_rate_alert")
                .putBoolean("PREF_KEY_USER_HAVE_RATED", true);
        ListView menu = drawerMenu(openHome());
        // Row 9 is left out once the user has rated. Row 12 is still present, which shows the menu
        // itself was built.
        assertEquals(-1, positionOf(menu, 9));
        assertTrue(positionOf(menu, 12) > 0);
    }

    @Test
    public void closingTheDrawerWithoutATapStartsNothing() throws Exception {
        MainActivity home = openHome();
        drawerMenu(home);
        DrawerLayout drawer = home.findViewById(R.id.g_);
        drawer.openDrawer(GravityCompat.START, false);
        // Paging is turned off while the drawer is open and turned back on after it closes.
        assertFalse(home.viewPager.scrollable);
        drawer.closeDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertTrue(home.viewPager.scrollable);
    }

    @Test
    public void aNewerVersionInTheConfigBringsTheUpgradeAlert() throws Exception {
        // A LatestVersionCode of 1000000 counts as newer than the installed version, which brings
        // up the alert.
        TestConfig.put(1000000, "Application", "UpgradeAlert", "LatestVersionCode");
        try {
            openHome();
        } finally {
            // The alert is already showing after openHome, so the config can be restored before
            // the dialog is checked.
            TestConfig.restore();
        }
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The positive button opens the store page for this app's own package and counts one
        // showing.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), market.getDataString());
        assertEquals(1, PreferenceStore2.open(RuntimeEnvironment.getApplication(), "optimizer_upgrade_alert")
                .getInt("PREF_KEY_UPGRADE_ALERT_SHOW_COUNT", 0));
    }

    @Test
    public void theReviewPromptShowsFromTheConfiguredSession() throws Exception {
        // Session id 2 is the session from which the review prompt is due.
        PreferenceStore2.open(RuntimeEnvironment.getApplication(), "framework_session").putInt("PREF_KEY_SESSION_ID", 2);
        openHome();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateAlertDialog);
        // The session in which the prompt appeared, 2, is stored.
        assertEquals(2, PreferenceStore2.open(RuntimeEnvironment.getApplication(), "optimizer_rate_alert")
                .getInt("PREF_KEY_MAIN_PAGE_RATE_ALERT_SESSION", 0));
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenLeaves() throws Exception {
        MainBackPlacementHolder.onContentShown(); // no back prompt is due
        MainActivity home = openHome();
        drawerMenu(home);
        DrawerLayout drawer = home.findViewById(R.id.g_);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the open drawer; the second, with the drawer closed, finishes
        // home.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
