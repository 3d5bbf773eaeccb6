/*
 * Tests that an intent extra naming a feature sends the user to that feature's screen. They cover
 * two entry points: the home MainActivity and FunctionJumpDefaultActivity. KEYS and SCREENS are
 * parallel arrays, and each looping test builds a fresh activity per key and compares the class
 * name of the next started activity with the screen at the same index. Before each test the splash
 * preference marks the first-run page as passed. Further tests cover an unknown key, a new intent
 * delivered to an already open home screen, and saved state that sends a jump to a result screen
 * instead of a new pass.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * EXTRA_KEY_FUNCTION_NAME_JUMP_TO routed to the feature screens, by the home screen
 * (BaseMainActivity.handleExternalIntent) and by FunctionJumpDefaultActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpRoutingTest {

    @Rule
    public final SettleStartupWork settleStartupWork = new SettleStartupWork();

    /**
     * Element i of KEYS pairs with element i of SCREENS. The loops index SCREENS by KEYS.length,
     * so a key added without a screen at the same index throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] KEYS = {
            BaseMainActivity.EXTRA_VALUE_MEMORY, BaseMainActivity.EXTRA_VALUE_JUNK, BaseMainActivity.EXTRA_VALUE_CPU,
            BaseMainActivity.EXTRA_VALUE_BATTERY_SAVE, BaseMainActivity.EXTRA_VALUE_SECURITY,
            BaseMainActivity.EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL};
    private static final Class<?>[] SCREENS = {
            RocketCleanActivity.class, JunkCleanScanActivity.class, CpuCoolerActivity.class,
            ScanSplashActivity.class, VirusIntroActivity.class, NotificationOrganizerDetailActivity.class};

    /**
     * Stores the first-entry flag as false in the splash preference file before each test, so the
     * routing under test is reached without the first-run page in between.
     */
    @Before
    public void firstRunPagePassed() {
        PreferenceStore2.open(RuntimeEnvironment.getApplication(), "rocket_clean_splash")
                .putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", false);
    }

    /**
     * Builds an explicit intent to the given activity class carrying the jump key, exactly as an
     * outside caller would send it.
     */
    private static Intent jump(Class<? extends Activity> target, String key) {
        return new Intent(RuntimeEnvironment.getApplication(), target)
                .putExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO, key);
    }

    /**
     * Pops the next started activity from the shadow and returns its class name. A second call
     * returns the activity started after that one. When nothing was started, the failure message
     * includes the activity's own intent to show which jump failed.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started for " + activity.getIntent(), intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeScreenRoutesEachJumpToItsFeature() {
        for (int i = 0; i < KEYS.length; i++) {
            // Each key gets a new MainActivity. setup runs create, start and resume, so the jump
            // extra is read during normal startup.
            MainActivity home = Robolectric.buildActivity(MainActivity.class, jump(MainActivity.class, KEYS[i])).setup().get();
            // Routing work posted to the main looper during startup only runs once the looper is
            // idled.
            ShadowLooper.idleMainLooper();
            // The key is passed as the assertion message so a failure names the key that routed
            // wrongly.
            assertEquals(KEYS[i], SCREENS[i].getName(), next(home));
            // The key is cleared so the same intent does not jump twice.
            assertEquals("", home.getIntent().getStringExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO));
        }
    }

    @Test
    public void homeScreenLeavesAnUnknownJumpInPlace() {
        // An unknown key starts nothing, does not finish the home screen and leaves the extra
        // unchanged, whereas known keys are cleared to "".
        MainActivity home = Robolectric.buildActivity(MainActivity.class, jump(MainActivity.class, "EXTRA_VALUE_NO_SUCH")).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertEquals("EXTRA_VALUE_NO_SUCH", home.getIntent().getStringExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO));
    }

    @Test
    public void newIntentOnTheOpenHomeScreenJumpsToo() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // A view on the home screen is clicked first, and after the jump the pager is still
        // expected to be on page 0.
        home.findViewById(R.id.azd).performClick();
        // newIntent delivers the jump to the already running instance, so this covers the
        // onNewIntent path rather than startup.
        controller.newIntent(jump(MainActivity.class, BaseMainActivity.EXTRA_VALUE_CPU));
        assertEquals(CpuCoolerActivity.class.getName(), next(home));
        assertEquals(0, home.viewPager.getCurrentItem());
    }

    @Test
    public void functionJumpScreenOpensEachFeatureAndCloses() {
        for (int i = 0; i < KEYS.length; i++) {
            // FunctionJumpDefaultActivity is expected to start the feature and then finish, since
            // it has no screen of its own to stay on.
            FunctionJumpDefaultActivity jump = Robolectric.buildActivity(FunctionJumpDefaultActivity.class,
                    jump(FunctionJumpDefaultActivity.class, KEYS[i])).setup().get();
            assertEquals(KEYS[i], SCREENS[i].getName(), next(jump));
            assertTrue(jump.isFinishing());
        }
    }

    @Test
    public void functionJumpScreenIgnoresAnUnknownName() {
        FunctionJumpDefaultActivity jump = Robolectric.buildActivity(FunctionJumpDefaultActivity.class,
                jump(FunctionJumpDefaultActivity.class, "EXTRA_VALUE_NO_SUCH")).setup().get();
        // With an unknown name the jump screen neither starts anything nor finishes.
        assertNull(shadowOf(jump).getNextStartedActivity());
        assertFalse(jump.isFinishing());
    }

    @Test
    public void aRecentRunOrAFinishedIntroOpensTheResultInsteadOfANewPass() {
        // Puts four features into their recently-done state: a memory clean valid this session, a
        // junk clean valid this session, a cool time of now, and the has-scanned flag set for
        // security. Battery and notification organizer are not part of this check.
        RocketCleanPrefs.setCleanValidInCurrentSession(true);
        JunkCleanStore.setCleanValidInCurrentSession(true);
        CpuCoolerState.setLastCoolTime(System.currentTimeMillis());
        SecurityIssueStore.getPrefs().putBoolean("PREF_KEY_HAS_SCANNED", true);
        String[] keys = {BaseMainActivity.EXTRA_VALUE_MEMORY, BaseMainActivity.EXTRA_VALUE_JUNK,
                BaseMainActivity.EXTRA_VALUE_CPU, BaseMainActivity.EXTRA_VALUE_SECURITY};
        // Pairs with keys by index, like KEYS and SCREENS, but names the result screens that each
        // saved state should open.
        Class<?>[] results = {BoostDoneActivity.class, JunkCleanDoneActivity.class,
                CpuCoolerResultActivity.class, VirusResultActivity.class};
        for (int i = 0; i < keys.length; i++) {
            FunctionJumpDefaultActivity jump = Robolectric.buildActivity(FunctionJumpDefaultActivity.class,
                    jump(FunctionJumpDefaultActivity.class, keys[i])).setup().get();
            assertEquals(keys[i], results[i].getName(), next(jump));
        }
    }
}
