/*
 * Tests the app boost folder, opened through its shortcut intent. grid() waits for the background
 * load to reach an exact tile count and then lays the grid out so view holders exist. The grid
 * always ends with an add tile, so the count is apps + 1: 1 when empty, 3 with two apps. Tiles are
 * clicked through view holders, and next() returns the intent the folder started. BoostManager is
 * checked directly, and RunningAppsInput.settle runs after each test.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.RunningAppsInput.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.appboost.AppBoostActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The old-version app boost folder, started by its home-screen shortcut intent (its only way in):
 * a folder of frequently used apps filled from its select screen, opened from its tiles and
 * emptied in its edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBoostTest {

    @BeforeClass
    public static void freshProcess() throws Exception {
        // Runs once for the class, before any test opens a screen.
        RunningAppsInput.resetConsentCheck();
    }

    @After
    public void tearDown() throws Exception {
        RunningAppsInput.settle();
    }

    private static ActivityController<AppBoostActivity> openFromShortcut() {
        // An ACTION_MAIN intent aimed at the folder's class, the form the home-screen shortcut
        // uses.
        Intent shortcut = new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), AppBoostActivity.class);
        return Robolectric.buildActivity(AppBoostActivity.class, shortcut).setup();
    }

    /** Waits for the folder's background load, then lays the grid out. */
    private static RecyclerView grid(AppBoostActivity folder, int tiles) throws InterruptedException {
        RecyclerView grid = folder.findViewById(R.id.i8);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Polls up to 10 s in 5 ms sleeps, idling the main looper each time, until the adapter
        // holds the expected tile count.
        while (grid.getAdapter().getItemCount() != tiles && System.nanoTime() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(tiles, grid.getAdapter().getItemCount());
        // Measuring and laying out at 1080x1920 creates the view holders that
        // findViewHolderForAdapterPosition returns; without it those lookups give null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static TextView title(RecyclerView grid, int position) {
        // Needs the holder at that position to exist, which grid() ensures by laying the grid out.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.i7);
    }

    @Test
    public void appAddedOnTheSelectScreenIsListedAndOpensFromItsTile() throws Exception {
        AppLockSetupTest.installLaunchableApp("com.example.maps");
        ActivityController<AppBoostActivity> controller = openFromShortcut();
        AppBoostActivity folder = controller.get();
        ShortcutManager shortcuts = folder.getSystemService(ShortcutManager.class);
        // Opening the folder pins a shortcut whose id is app_boost_shortcut.
        assertEquals("app_boost_shortcut", shortcuts.getPinnedShortcuts().get(0).getId());

        // Only the add tile: it opens the select screen, where the installed app is added.
        grid(folder, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hz).performClick();
        Intent select = next(folder, AppSelectActivity.class);
        AppSelectActivity picker = Robolectric.buildActivity(AppSelectActivity.class, select).setup().get();
        // The first row is the app just installed; choosing it adds it and finishes the picker.
        picker.getRows().getChildAt(0).performClick();
        assertTrue(picker.isFinishing());

        // Cycles the folder back to resumed so it reloads: one app plus the add tile gives 2
        // tiles, with the app at position 0.
        controller.pause().stop().restart().start().resume();
        RecyclerView grid = grid(folder, 2);
        assertEquals("com.example.maps", title(grid, 0).getText().toString());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hz).performClick();
        Intent detail = next(folder, AppDetailActivity.class);
        assertEquals("com.example.maps", detail.getStringExtra("packageName"));
        // Opening the app from its tile records one launch.
        assertEquals(1, BoostManager.getLaunchCount("com.example.maps"));
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        page.findViewById(R.id.start_page_button).performClick();
        // The detail page's start button launches the app's own package.
        assertEquals("com.example.maps", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void editModeRemovesTheSelectedAppFromTheFolder() throws Exception {
        AppLockSetupTest.installLaunchableApp("com.example.maps");
        AppLockSetupTest.installLaunchableApp("com.example.music");
        BoostManager.addApp("com.example.maps");
        BoostManager.addApp("com.example.music");
        AppBoostActivity folder = openFromShortcut().get();
        RecyclerView grid = grid(folder, 3);

        // The order of two never-launched apps is not fixed here, so maps' position is looked up
        // first.
        int maps = "com.example.maps".equals(title(grid, 0).getText().toString()) ? 0 : 1;
        // The long click enters edit mode with maps selected, and i_ removes it.
        grid.findViewHolderForAdapterPosition(maps).itemView.findViewById(R.id.hz).performLongClick();
        folder.findViewById(R.id.i_).performClick();

        grid = grid(folder, 2);
        assertEquals("com.example.music", title(grid, 0).getText().toString());
        // Only music is left: 2 tiles with music first, and one recorded app.
        assertEquals(1, BoostManager.getRecordedApps().size());
    }

    @Test
    public void theMoreOftenLaunchedAppComesFirstWhateverItsName() throws Exception {
        AppLockSetupTest.installLaunchableApp("com.example.alpha");
        AppLockSetupTest.installLaunchableApp("com.example.zeta");
        BoostManager.addApp("com.example.alpha");
        BoostManager.addApp("com.example.zeta");
        // zeta has one launch and alpha none, so zeta comes first although alpha sorts first by
        // name.
        BoostManager.recordLaunch("com.example.zeta");
        Thread.sleep(5);
        RecyclerView grid = grid(openFromShortcut().get(), 3);
        assertEquals("com.example.zeta", title(grid, 0).getText().toString());
    }

    @Test
    public void theDetailPageOfAnAppRemovedSinceClosesWithoutOpeningAnything() {
        // Names a package never installed, so the start button has nothing to open and the page
        // finishes.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("packageName", "com.example.gone");
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        page.findViewById(R.id.start_page_button).performClick();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
