/*
 * Drives four organizer screens under Robolectric and checks what each one starts, stores or
 * finishes. Each screen is built straight from its activity class or from an intent. The CHAT
 * package, the application, access granting and polling with waitFor all come from OrganizerTest.
 * Every test starts with notification-listener access cleared by noAccessYet and ends with the
 * consent flag reset, so the tests do not depend on their order.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.OrganizerTest.CHAT;
import static com.solvivan.rocketclean.OrganizerTest.app;
import static com.solvivan.rocketclean.OrganizerTest.grantAccess;
import static com.solvivan.rocketclean.OrganizerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerGuideOptimizedUIActivity;
import com.bridazo.test.module.notificationorganizer.recommendrule.OrganizerSpecificPeriodContentActivity;
import com.bridazo.test.module.notificationorganizer.recommendrule.StaticOrganizerAppLaunchFullActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * The old version's organizer screens (declared, nothing in the app starts them): blocked list,
 * optimized guide, launch-time promotion and the period dialog, each started by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizerOldVersionTest {

    /**
     * Writes an empty enabled-listener setting so each test begins without notification access;
     * tests that need access call grantAccess themselves.
     */
    @Before
    public void noAccessYet() {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", "");
    }

    @After
    public void newConsentCheck() {
        // Sets the static consent flag back to false through reflection so the next test's
        // application runs its consent check again.
        ReflectionHelpers.setStaticField(GdprManager.class, "sConsentChecked", false);
    }

    @Test
    public void blockedScreenListsTheBlockedNotificationsAndRemovesThem() throws Exception {
        // Access is granted in both places the organizer looks at, the secure setting and
        // AuthorizationFlag, and CHAT is installed before its record is added to the blocked
        // store.
        grantAccess();
        AuthorizationFlag.setAuthorized(true);
        OrganizerTest.install(CHAT);
        NotificationOrganizerProvider.addNotification(new NotificationRecord(CHAT, "Hi", "Lunch?", System.currentTimeMillis(), null));
        OrganizerBlockedActivity blocked = Robolectric.buildActivity(OrganizerBlockedActivity.class).setup().get();
        RecyclerView list = blocked.findViewById(R.id.h2);
        // One stored record is expected to give two list items; the count is polled rather than
        // asserted once, because it may only arrive after setup.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Clicking the view found by R.id.h1 must empty the blocked store; the count is polled
        // down to zero for the same reason.
        blocked.findViewById(R.id.h1).performClick();
        waitFor(() -> NotificationOrganizerProvider.getBlockedCount() == 0);
    }

    @Test
    public void optimizedGuideSendsToAccessSettingsAndOpensTheBlockedScreenOnceGranted() {
        OrganizerGuideOptimizedUIActivity guide = Robolectric.buildActivity(OrganizerGuideOptimizedUIActivity.class).setup().get();
        // Without access, the first click on R.id.hm starts the system notification-listener
        // settings screen.
        guide.findViewById(R.id.hm).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());

        // After grantAccess the same click starts OrganizerBlockedActivity instead, so access is
        // checked again on every click.
        grantAccess();
        guide.findViewById(R.id.hm).performClick();
        assertEquals(OrganizerBlockedActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchPromotionCountsTheClickAndCloses() {
        StaticOrganizerAppLaunchFullActivity promo = Robolectric.buildActivity(StaticOrganizerAppLaunchFullActivity.class).setup().get();
        // Only creating the promotion screen raises ORGANIZER_HAS_PROMOTED_COUNT from its default
        // 0 to 1 in the optimizer_notification_organizer_content store.
        PreferenceStore2 counts = PreferenceStore2.get(app(), "optimizer_notification_organizer_content");
        assertEquals(1, counts.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0));
        // The R.id.wf click raises ORGANIZER_CLICKED_COUNT to 1, and the R.id.wa click then
        // finishes the screen.
        promo.findViewById(R.id.wf).performClick();
        assertEquals(1, counts.getInt("ORGANIZER_CLICKED_COUNT", 0));
        promo.findViewById(R.id.wa).performClick();
        assertTrue(promo.isFinishing());
    }

    @Test
    public void periodDialogConfirmOpensTheOrganizerFromTheMainScreen() {
        // The period screen is started with EXTRA_PLACEMENT_NAME set to UserPresent.
        Intent start = new Intent(app(), OrganizerSpecificPeriodContentActivity.class).putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        OrganizerSpecificPeriodContentActivity page = Robolectric.buildActivity(OrganizerSpecificPeriodContentActivity.class, start).setup().get();
        // Runs pending main-looper work so the dialog exists before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.wf).performClick();
        // The main screen is started from the application context, so its intent is taken from the
        // application's shadow, not from the activity's.
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The jump-to extra names the specific-period organizer, and the period screen finishes
        // after starting MainActivity.
        assertEquals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(page.isFinishing());
    }
}
