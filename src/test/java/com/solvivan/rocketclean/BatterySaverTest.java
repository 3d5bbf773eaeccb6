/*
 * Walks the battery saver from the home tile to its done page, building each screen from the
 * intent the previous one started and checking the extras passed along: ScanSplashActivity,
 * AppCleanAnimationActivity, then BatterySaverDoneActivity. The ignore list kept by
 * BatterySaverProvider is tested both directly and through AppListActivity and its
 * AppPickerActivity. Running apps are set with runningApps, and settle runs after each test.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.RunningAppsInput.next;
import static com.solvivan.rocketclean.RunningAppsInput.openHome;
import static com.solvivan.rocketclean.RunningAppsInput.runUntilFinishing;
import static com.solvivan.rocketclean.RunningAppsInput.runningApps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Battery saver: the home tile's scan of draining apps, the stopping animation and the done page;
 * the battery ignore list.
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    @BeforeClass
    public static void freshProcess() throws Exception {
        RunningAppsInput.resetConsentCheck();
    }

    @After
    public void tearDown() throws Exception {
        RunningAppsInput.settle();
    }

    @Test
    public void batteryTileStopsTheDrainingAppsThenShowsTheDonePage() throws Exception {
        runningApps("com.example.music", "com.example.maps");
        MainActivity home = openHome();
        // Clicking the home tile must start ScanSplashActivity; its intent drives the next step.
        home.findViewById(R.id.iu).performClick();
        Intent scan = next(home, ScanSplashActivity.class);

        ScanSplashActivity splash = Robolectric.buildActivity(ScanSplashActivity.class, scan).setup().get();
        runUntilFinishing(splash, 15000);
        Intent clean = next(splash, AppCleanAnimationActivity.class);
        // The scanned list keeps the order the running apps were given in.
        assertEquals(new ArrayList<>(Arrays.asList("com.example.music", "com.example.maps")),
                clean.getStringArrayListExtra("EXTRA_KEY_SCANNED_LIST"));

        AppCleanAnimationActivity animation = Robolectric.buildActivity(AppCleanAnimationActivity.class, clean).setup().get();
        runUntilFinishing(animation, 15000);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps only the last stopped package, so the second app in the list being
        // reported means the stopping reached the end of the list.
        assertEquals("com.example.maps", shadowOf(am).getBackgroundPackage());
        Intent done = next(animation, BatterySaverDoneActivity.class);
        // Two apps went through the animation, so the done page receives 2 and its count text
        // starts with that digit.
        assertEquals(2, done.getIntExtra("INTENT_EXTRA_APP_SIZE", 0));

        BatterySaverDoneActivity page = Robolectric.buildActivity(BatterySaverDoneActivity.class, done).setup().get();
        TextView count = page.findViewById(R.id.e_);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertTrue(count.getText().toString().startsWith("2"));
    }

    @Test
    public void appsOnTheBatteryIgnoreListAreNotScanned() throws Exception {
        runningApps("com.example.chat");
        BatterySaverProvider.addToIgnoreList(new ArrayList<>(Arrays.asList("com.example.chat")));
        assertTrue(BatterySaverProvider.getIgnoreList().contains("com.example.chat"));

        // Built without an intent; with the only running app ignored, the splash must go straight
        // to the done page and skip the animation screen.
        ScanSplashActivity splash = Robolectric.buildActivity(ScanSplashActivity.class).setup().get();
        runUntilFinishing(splash, 15000);
        next(splash, BatterySaverDoneActivity.class);
    }

    @Test
    public void ignoreListScreenAddsTheAppPickedInThePicker() {
        runningApps("com.example.notes");
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        list.findViewById(R.id.fs).performClick();
        Intent pick = next(list, AppPickerActivity.class);

        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, pick).setup().get();
        ListView apps = picker.findViewById(R.id.ft);
        // The picker's rows are matched by package name through the adapter; a row view is made
        // with getView and its checkbox ticked.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            AppSelectionAdapter.AppEntry entry = (AppSelectionAdapter.AppEntry) apps.getAdapter().getItem(i);
            if ("com.example.notes".equals(entry.packageName)) {
                View row = apps.getAdapter().getView(i, null, apps);
                ((CheckBox) row.findViewById(R.id.jo)).setChecked(true);
            }
        }
        // Confirming must close the picker and leave the ticked app in the ignore list.
        picker.findViewById(R.id.fu).performClick();
        assertTrue(picker.isFinishing());
        assertTrue(BatterySaverProvider.getIgnoreList().contains("com.example.notes"));
    }
}
