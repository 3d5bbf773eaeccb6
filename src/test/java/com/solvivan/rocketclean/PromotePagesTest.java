/*
 * Exercises the boost area's promotion screens under Robolectric: the auto-boost promo with usage
 * access denied and then granted, or granted from the start, plus the smart-charging promo, the
 * promotion list, the charging alert dialog and the ad page. Each test builds the activity and
 * clicks a view found by resource id. It then checks the preference the click changed, the
 * activity started next, the toast shown and whether the screen is finishing. Usage access is
 * driven through the shadow AppOpsManager.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.RunningAppsInput.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.promote.promotefeature.PromoteAutoBoosterActivity;
import com.bridazo.test.module.promote.promotefeature.PromoteChargingActivity;
import com.bridazo.test.module.promote.promotealert.PromoteAlertActivity;
import com.bridazo.test.module.promote.promotead.PromoteAdActivity;
import com.bridazo.test.module.promote.promotelist.PromoteListActivity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Full-page feature promotions of the boost area, started by their manifest entries (no in-tree
 * starter): auto boost, which needs usage access, and smart charging.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotePagesTest {

    /**
     * Runs once before this class's tests, so the consent check kept by RunningAppsInput starts
     * unset.
     */
    @BeforeClass
    public static void freshProcess() throws Exception {
        RunningAppsInput.resetConsentCheck();
    }

    /**
     * After each test, lets RunningAppsInput settle work still pending before the next test
     * starts.
     */
    @After
    public void tearDown() throws Exception {
        RunningAppsInput.settle();
    }

    /**
     * Reads the auto-boost switch from the "rocket_clean_setting" store, giving false when it was
     * never written.
     */
    private static boolean autoBoostOn() {
        return PreferenceStore2.getInstance(RuntimeEnvironment.getApplication(), "rocket_clean_setting")
                .getBoolean("PREF_KEY_SWITCH_AUTO_BOOST", false);
    }

    @Test
    public void autoBoostPromoSendsToUsageAccessThenTurnsAutoBoostOnOnceGranted() {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Registers a settings activity for the usage-access intent, so that intent resolves in
        // the shadow PackageManager when the promo starts it.
        android.content.pm.ResolveInfo settings = new android.content.pm.ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        // Access starts denied, so the click must send the user to usage-access settings rather
        // than turn the switch on.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        PromoteAutoBoosterActivity promo = Robolectric.buildActivity(PromoteAutoBoosterActivity.class).setup().get();
        promo.findViewById(R.id.ih).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(promo).getNextStartedActivity().getAction());
        // After a full second of idling with access still denied, the switch must still be off.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(autoBoostOn());

        // Once access is allowed, 200 ms of idling is enough for the switch to turn on, for
        // MainActivity to be started from the application context and for the kh toast to show.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(autoBoostOn());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(promo.getString(R.string.kh), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoBoostPromoWithUsageAccessTurnsItOnAtOnce() {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Access is already allowed here, so a single click must turn the switch on and close the
        // promo.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PromoteAutoBoosterActivity promo = Robolectric.buildActivity(PromoteAutoBoosterActivity.class).setup().get();
        promo.findViewById(R.id.ih).performClick();
        assertTrue(autoBoostOn());
        assertTrue(promo.isFinishing());
    }

    @Test
    public void chargingPromoTurnsSmartChargingOnAndOpensHome() {
        PromoteChargingActivity promo = Robolectric.buildActivity(PromoteChargingActivity.class).setup().get();
        // Clicking im turns smart charging on, starts MainActivity and shows the hl toast.
        promo.findViewById(R.id.im).performClick();
        assertTrue(PreferenceSwitchProvider.isSmartChargingSwitchOn(promo));
        // Uses next to check that MainActivity is the activity started next; the returned intent
        // is not needed.
        next(promo, MainActivity.class);
        assertTrue(promo.isFinishing());
        assertEquals(promo.getString(R.string.hl), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotionListAfterJunkCleanOffersTheOtherFeaturesAndOpensBoost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteListActivity.class)
                .putExtra("EXTRA_KEY_ENTRANCE_TYPE", 2);
        PromoteListActivity list = Robolectric.buildActivity(PromoteListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.it);
        // A RecyclerView binds no rows until it is measured and laid out, so it is given a
        // 1080×1920 frame before the holder at position 0 can be found.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Five promotion rows are offered, and the row at position 0 must open RocketCleanActivity
        // and close the list.
        assertEquals(5, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        next(list, RocketCleanActivity.class);
        assertTrue(list.isFinishing());
    }

    @Test
    public void chargingAlertTurnsSmartChargingOnWhenTickedAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteAlertActivity.class)
                .putExtra("EXTRA_PROMOTE_ALERT_TYPE", 0);
        PromoteAlertActivity alert = Robolectric.buildActivity(PromoteAlertActivity.class, intent).setup().get();
        // The alert shows its content in a dialog, so its views are looked up on the latest dialog
        // and not on the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CompoundButton) dialog.findViewById(R.id.lk)).setChecked(true);
        dialog.findViewById(R.id.ll).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceSwitchProvider.isSmartChargingSwitchOn(alert));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void promotionAdPageWithNoCachedAdCloses() {
        // With no ad cached, the page must already be finishing right after setup.
        assertTrue(Robolectric.buildActivity(PromoteAdActivity.class).setup().get().isFinishing());
    }
}
