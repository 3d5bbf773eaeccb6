/*
 * Test helper that reaches home the way a first launch does. A launcher intent goes to
 * MainActivity, which starts SplashActivity; a click there starts a second MainActivity, which is
 * returned. tapDrawerRow waits for the drawer list, turns a menu id into a list position, and
 * clicks it while opening and closing the drawer without animation.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.bridazo.test.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test-only: reaches the home screen the way a first launch does (launcher, first-run page,
 * home) and taps side-drawer rows.
 */
final class Home {
    /**
     * Static helpers only; no instances.
     */
    private Home() {
    }

    static MainActivity open() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Intent splash = shadowOf(first).getNextStartedActivity();
        SplashActivity firstRun = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Each step's intent is only recorded, so the next activity is built from it by hand.
        firstRun.findViewById(R.id.jd).performClick();
        Intent home = shadowOf(firstRun).getNextStartedActivity();
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Idles so work posted during start has run before the activity is returned.
        ShadowLooper.idleMainLooper();
        return shown;
    }

    /**
     * Taps the drawer row whose menu id is menuId and lets the drawer close.
     */
    static void tapDrawerRow(MainActivity home, int menuId) throws InterruptedException {
        ListView list = null;
        // Up to 200 tries with 10 ms sleeps, about two seconds, because the list does not appear
        // synchronously.
        for (int i = 0; i < 200 && list == null; i++) {
            ShadowLooper.idleMainLooper();
            list = home.findViewById(R.id.gz);
            if (list == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull("drawer menu not inflated", list);
        // The list has header views, so its adapter wraps the MenuAdapter. Adapter indexes are
        // shifted by the header count to get list positions: menu index 2 with one header gives
        // position 3.
        MenuAdapter adapter = (MenuAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Stays -1 when no item has menuId. The loop does not stop early, so the last match wins.
        int position = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getMenuItem(i).id == menuId) {
                position = i + list.getHeaderViewsCount();
            }
        }
        DrawerLayout drawer = home.findViewById(R.id.g_);
        // false skips the animation, so the drawer opens and closes at once.
        drawer.openDrawer(GravityCompat.START, false);
        list.performItemClick(list, position, position);
        drawer.closeDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
    }
}
