/*
 * Checks the auto booster's result screen, the popup settings menu it opens, and the promotion
 * page that turns auto boost on with a chosen mode. Each outcome is read back from
 * ShadowActivityManager, toasts or stored settings: the mode from AutoBoosterPrefs, the on/off
 * switch from the rocket_clean_setting PreferenceStore2. RunningAppsInput's resetConsentCheck runs
 * once before the class and settle after each test. pickMenuItem reaches the popup's list through
 * WindowManagerGlobal's root views, since the popup sits in its own window and not under the
 * activity's views.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.RunningAppsInput.runUntilFinishing;
import static com.solvivan.rocketclean.RunningAppsInput.runningApps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.module.autobooster.AutoBoosterNewUIActivity;
import com.bridazo.test.module.autobooster.data.AutoBoosterPrefs;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Auto booster, started by its manifest entry (nothing in the tree starts it): the result screen
 * boosts the running apps and shows the freed size; its settings menu picks the mode or turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBoosterTest {

    @BeforeClass
    public static void freshProcess() throws Exception {
        RunningAppsInput.resetConsentCheck();
    }

    @After
    public void tearDown() throws Exception {
        RunningAppsInput.settle();
    }

    @Test
    public void resultScreenStopsTheRunningAppsShowsTheFreedSizeAndCloses() throws Exception {
        runningApps("com.example.music");
        AutoBoosterNewUIActivity screen = Robolectric.buildActivity(AutoBoosterNewUIActivity.class).setup().get();
        runUntilFinishing(screen, 15000);
        assertTrue(screen.isFinishing());
        ActivityManager am = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
        // ShadowActivityManager keeps only the package of the latest killBackgroundProcesses call,
        // so this shows the one running app was stopped.
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
        TextView size = screen.findViewById(R.id.a7d);
        assertEquals(View.VISIBLE, size.getVisibility());
        assertEquals(screen.getString(R.string.w7), ((TextView) screen.findViewById(R.id.a7c)).getText().toString());
    }

    @Test
    public void settingsMenuPicksTheBoostMode() throws Exception {
        AutoBoosterNewUIActivity screen = Robolectric.buildActivity(AutoBoosterNewUIActivity.class).setup().get();
        screen.findViewById(R.id.a7a).performClick();
        // The menu is shown through the main looper, so it is idled before its list is searched.
        ShadowLooper.idleMainLooper();
        pickMenuItem(0); // the mode entry, first in R.menu.f
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(modes.isShowing());
        ListView list = modes.getListView();
        // Choosing row 2 must close the dialog and store mode 2; since getInt defaults to 0, a
        // missing value cannot pass.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();
        assertFalse(modes.isShowing());
        assertEquals(2, AutoBoosterPrefs.preferences.getInt("PREF_KEY_AUTO_BOOST_MODE", 0));
        assertEquals(screen.getString(R.string.n6), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsMenuTurnsAutoBoostOffAndCloses() throws Exception {
        // Auto boost is switched on first, so the later read with default true passes only if the
        // menu stored false.
        com.bridazo.test.module.setting.SettingsHelper.setAutoBoostEnabled(RuntimeEnvironment.getApplication(), true);
        AutoBoosterNewUIActivity screen = Robolectric.buildActivity(AutoBoosterNewUIActivity.class).setup().get();
        screen.findViewById(R.id.a7a).performClick();
        ShadowLooper.idleMainLooper();
        pickMenuItem(1);
        assertTrue(screen.isFinishing());
        assertFalse(PreferenceStore2.getInstance(screen, "rocket_clean_setting").getBoolean("PREF_KEY_SWITCH_AUTO_BOOST", true));
    }

    @Test
    public void promotionPageTurnsAutoBoostOnWithThePickedMode() {
        com.bridazo.test.module.autobooster.recommendrule.PromoteNewAutoBoosterActivity promo = Robolectric.buildActivity(
                com.bridazo.test.module.autobooster.recommendrule.PromoteNewAutoBoosterActivity.class).setup().get();
        promo.findViewById(R.id.id).performClick();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = modes.getListView();
        // Row 1 of the mode dialog must store mode 1, and the switch is read with default false,
        // so both checks need real writes.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, AutoBoosterPrefs.preferences.getInt("PREF_KEY_AUTO_BOOST_MODE", 0));
        assertTrue(PreferenceStore2.getInstance(promo, "rocket_clean_setting").getBoolean("PREF_KEY_SWITCH_AUTO_BOOST", false));
        assertEquals(promo.getString(R.string.n4), ShadowToast.getTextOfLatestToast());
        assertTrue(promo.isFinishing());
    }

    /** Clicks an entry of the support PopupMenu's list, which lives in its own window. */
    @SuppressWarnings("unchecked")
    private static void pickMenuItem(int position) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        // The WindowManagerGlobal singleton and its private mViews list of root views are reached
        // by reflection, as they have no public API.
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        ListView menu = null;
        // Every root is searched and the last match is kept, so when several windows hold a
        // ListView the one latest in mViews wins.
        for (View root : (List<View>) views.get(instance)) {
            ListView found = findList(root);
            if (found != null) {
                menu = found;
            }
        }
        assertNotNull("no popup menu shown", menu);
        // The click passes the adapter's own id for the row, and idling lets the menu's handler
        // run before the caller checks the result.
        menu.performItemClick(menu.getChildAt(position), position, menu.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    private static ListView findList(View view) {
        // The root itself is tested first; then children are searched depth-first in order and the
        // first ListView found is returned, or null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
