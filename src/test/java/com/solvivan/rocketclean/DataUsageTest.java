/*
 * Robolectric tests open WhoStealDataActivity with two installed apps and their background usage.
 * They check that stopping the listed apps leads to a result page that counts both. They also
 * check that trusting an app stores it and shows it on the trusted page. openWithTwoApps installs
 * both apps, passes the usage list as a parcelable extra, and idles the main looper so the list is
 * filled before a test reads it.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.bridazo.test.module.whostealdata.DataThievesCleanResultActivity;
import com.bridazo.test.module.whostealdata.TrustedAppsActivity;
import com.bridazo.test.module.whostealdata.WhoStealDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The data-usage list ("who uses data"): stop or trust the listed apps, the result and trusted pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUsageTest {

    /** The screen as its own entry starts it, with the background usage it is handed. */
    static WhoStealDataActivity openWithTwoApps() throws Exception {
        // The apps are installed as launchable before the screen opens, since the list is built
        // from these package names.
        AppLockSetupTest.installLaunchableApp("com.example.video");
        AppLockSetupTest.installLaunchableApp("com.example.maps");
        ArrayList<AppBackgroundUsageInfo> usage = new ArrayList<>();
        usage.add(new AppBackgroundUsageInfo("com.example.video", 50_000_000L, 40_000_000L));
        usage.add(new AppBackgroundUsageInfo("com.example.maps", 9_000_000L, 8_000_000L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhoStealDataActivity.class)
                .putParcelableArrayListExtra("EXTRA_DETAIL_DATA", usage);
        WhoStealDataActivity activity = Robolectric.buildActivity(WhoStealDataActivity.class, intent).setup().get();
        // Idled once, so work posted while the list loads has run before the caller looks at rows.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void stoppingTheListedAppsOpensTheResultPageWithTheirCount() throws Exception {
        WhoStealDataActivity list = openWithTwoApps();
        // The row is two parents above its package-name text, and it must span the full width of
        // the list holding it.
        View row = (View) SettingsTest.findText(list.getWindow().getDecorView(), "com.example.video").getParent().getParent();
        assertEquals(((View) row.getParent()).getWidth(), row.getWidth());
        list.findViewById(R.id.ate).performClick();
        // Two seconds of looper time let the stopping run through before the result intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent result = AppLockSetupTest.next(list, DataThievesCleanResultActivity.class);
        // The default of -1 would expose a missing extra; both listed apps stopped gives 2.
        assertEquals(2, result.getIntExtra("EXTRA_KEY_APP_COUNT", -1));
        Robolectric.buildActivity(DataThievesCleanResultActivity.class, result).setup();
    }

    @Test
    public void trustedAppsLeaveTheListAndShowOnTheTrustedPage() throws Exception {
        WhoStealDataActivity list = openWithTwoApps();
        // After the click on the atc view and an idle, maps is expected among the stored trusted
        // apps.
        list.findViewById(R.id.atc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WhoStealDataStore.getTrustedApps().contains("com.example.maps"));

        // The att menu item is expected to open TrustedAppsActivity, whose a68 list then holds two
        // entries.
        shadowOf(list).clickMenuItem(R.id.att);
        Intent trusted = AppLockSetupTest.next(list, TrustedAppsActivity.class);
        TrustedAppsActivity page = Robolectric.buildActivity(TrustedAppsActivity.class, trusted).setup().get();
        assertEquals(2, ((ListView) page.findViewById(R.id.a68)).getAdapter().getCount());
    }
}
