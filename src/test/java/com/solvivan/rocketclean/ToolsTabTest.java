/*
 * Robolectric tests that open the home screen, switch to the tools tab by clicking its tab
 * control, and check the tab's behaviour. They cover which activity each tool row starts and the
 * upgrade tip dialog with its market link. They also check when the upgrade rows are hidden and
 * when the tab's red dot is shown across repeated launches. Each test runs under the
 * SettleStartupWork rule.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tools tab (ToolsFragment): its rows, the upgrade tip dialog, and the red dot on the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {

    @Rule
    public final SettleStartupWork settleStartupWork = new SettleStartupWork();

    /**
     * Idling the main looper after the tab click lets the tab switch finish before callers look up
     * views inside it.
     */
    private static MainActivity openTools() {
        MainActivity home = HomeTabTest.openHome();
        home.findViewById(R.id.azd).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Pops the next activity the given activity started. The message-bearing assertion makes a row
     * that starts nothing fail here, not later with a NullPointerException.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent.getComponent().getClassName();
    }

    /**
     * The package manager reports telephony before the tab is built. The call-assistant row is
     * checked against that device.
     */
    @Test
    public void toolRowsOpenOrganizerToolsAppLockAndCallAssistant() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MainActivity home = openTools();
        View grid = home.findViewById(R.id.b49);
        View card = home.findViewById(R.id.b0x);

        // The id b2x appears in both the grid and the card. Looking it up under each parent view
        // picks the intended row.
        grid.findViewById(R.id.avx).performClick();
        assertEquals(NotificationOrganizerGuideActivity.class.getName(), next(home));
        grid.findViewById(R.id.b2x).performClick();
        assertEquals(ToolEntryActivity.class.getName(), next(home));
        card.findViewById(R.id.b5w).performClick();
        assertEquals(AppLockGuideActivity.class.getName(), next(home));
        card.findViewById(R.id.b2x).performClick();
        assertEquals(CallAssistantGuideActivity.class.getName(), next(home));
        // Clicking the app-lock row also records PREF_KEY_APP_LOCKER_CLICKED in the tools
        // fragment's preference store.
        assertTrue(PreferenceStore2.open(home, "optimizer_tools_fragment").getBoolean("PREF_KEY_APP_LOCKER_CLICKED", false));
    }

    /**
     * The tip must be a ToolsFragment.TipDialog whose text contains string wy. Its button must
     * open the pro package's market page and dismiss the dialog.
     */
    @Test
    public void upgradeTipOpensTheProPageInTheMarket() {
        MainActivity home = openTools();
        home.findViewById(R.id.b0x).findViewById(R.id.avx).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ToolsFragment.TipDialog);
        assertTrue(((TextView) tip.findViewById(R.id.apl)).getText().toString()
                .contains(home.getString(R.string.wy)));
        tip.findViewById(R.id.b0v).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.solvivan.rocketclean.pro", market.getDataString());
        assertFalse(tip.isShowing());
    }

    /**
     * After resetLiteUpgradeFlag the card's upgrade row is GONE, while the grid cell is INVISIBLE,
     * which unlike GONE still takes layout space.
     */
    @Test
    public void upgradeRowsAreGoneOnceTheUserUpgraded() {
        ToolsFragment.resetLiteUpgradeFlag();
        MainActivity home = openTools();
        assertEquals(View.GONE, home.findViewById(R.id.b0x).findViewById(R.id.avx).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.b49).findViewById(R.id.b5w).getVisibility());
    }

    /**
     * Each openHome counts as one launch. Launch 3 passes 3 <= 3 and expects VISIBLE, while launch
     * 4 expects GONE.
     */
    @Test
    public void toolsTabRedDotShowsOnTheFirstThreeLaunchesOnly() {
        for (int launch = 1; launch <= 4; launch++) {
            MainActivity home = HomeTabTest.openHome();
            int expected = launch <= 3 ? View.VISIBLE : View.GONE;
            assertEquals("launch " + launch, expected, home.findViewById(R.id.b6a).getVisibility());
        }
    }

    /**
     * One visit to the tab hides the dot on the very next launch, even though that is only the
     * second launch.
     */
    @Test
    public void toolsTabRedDotStaysHiddenOnceTheTabWasTapped() {
        openTools();
        MainActivity again = HomeTabTest.openHome();
        assertEquals(View.GONE, again.findViewById(R.id.b6a).getVisibility());
    }

    /**
     * Four launcher apps are registered and the launch count is preset to 3, so this openHome is a
     * launch where the dot would otherwise be hidden. The loop polls up to 200 times with 10 ms
     * sleeps, about two seconds. The sleeps give background work real time, and each idle runs
     * what that work posted to the main looper.
     */
    @Test
    public void manyOrganizableAppsBringTheRedDotBack() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < 4; i++) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "org.example.app" + i;
            app.activityInfo.name = "org.example.app" + i + ".Main";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, app);
        }
        PreferenceStore2.open(RuntimeEnvironment.getApplication(), "PREF_FILE_MAIN_PAGE").putInt("PREF_KEY_ENTER_APP_COUNT", 3);
        MainActivity home = HomeTabTest.openHome();
        View dot = home.findViewById(R.id.b6a);
        for (int i = 0; i < 200 && dot.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, dot.getVisibility());
    }
}
