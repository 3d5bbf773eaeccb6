/*
 * Exercises the notification organizer end to end under Robolectric. It covers the access guides,
 * NotificationMonitorService moving posted notifications into NotificationOrganizerProvider, the
 * lists that show and clean them, and the placements that promote the organizer from the main and
 * done screens. The static helpers here, app, grantAccess, install, posted, waitFor and next, are
 * shared with OrganizerOldVersionTest and build fake device state or poll and fetch results.
 * Configuration is changed either by parsing JSON into ConfigReader's static root or through
 * TestConfig. After each test, resetConfig calls TestConfig.restore and resets the consent flag.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Notification organizer (primary): the guide asking for access, the listener taking notifications
 * into the blocked list, the list with select and clean, the organized-app choice, the done page,
 * the period reminder and the promotions registered at start.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizerTest {
    /**
     * Package name used both for the fake installed chat app and for the notifications posted from
     * it.
     */
    static final String CHAT = "com.example.chat";

    @Before
    public void noAccessYet() {
        // NotificationManagerCompat keeps the last list it read; an empty setting renews it.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", "");
    }

    @After
    public void resetConfig() {
        // The consent check runs once per process; the next test's application starts a new one.
        ReflectionHelpers.setStaticField(GdprManager.class, "sConsentChecked", false);
        TestConfig.restore();
    }

    /**
     * Parses the JSON with ConfigFileParser and writes the result into ConfigReader's static root
     * field by reflection, replacing the whole configuration for the rest of the test; the keys
     * are unquoted, as in the tests below.
     */
    static void config(String json) throws Exception {
        Object root = ConfigFileParser.parse(json);
        ReflectionHelpers.setStaticField(ConfigReader.class, "root", root);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Enables NotificationMonitorService as a listener by writing its flattened package/class
     * component name into the secure setting; this does not touch AuthorizationFlag, which tests
     * set on their own.
     */
    static void grantAccess() {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), NotificationMonitorService.class).flattenToString());
    }

    /**
     * Registers the package with the shadow package manager under the fixed label Chat, whatever
     * packageName is, so app lists show that name.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = "Chat";
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Builds a StatusBarNotification for packageName with the given id, titled Hi with text Lunch?
     * and the given ongoing flag. It has no tag, uid 10123, the current user and the current time.
     */
    static StatusBarNotification posted(String packageName, int id, boolean ongoing) {
        Notification n = new Notification.Builder(app(), "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Hi").setContentText("Lunch?").setOngoing(ongoing).build();
        return new StatusBarNotification(packageName, packageName, id, null, 10123, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis());
    }

    /**
     * Polls the condition up to 200 times, sleeping 10 ms and idling the main looper between
     * tries, so about two seconds at most. It then asserts the condition once more, which fails
     * the test if it never became true.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    /**
     * Each call removes one intent from the shadow's queue of started activities and fails if the
     * queue is empty.
     */
    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void guideSendsToAccessSettingsAndMovesOnWhenAccessIsGranted() {
        NotificationOrganizerGuideActivity guide = Robolectric.buildActivity(NotificationOrganizerGuideActivity.class).setup().get();
        // Clicking R.id.hm opens listener settings and sets AuthorizationFlag even though access
        // is not granted yet.
        guide.findViewById(R.id.hm).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next(guide).getAction());
        assertTrue(AuthorizationFlag.isAuthorized());

        grantAccess();
        // After a second of main-looper time the guide sees the new access and restarts itself
        // with the success extra set.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent back = next(guide);
        assertEquals(NotificationOrganizerGuideActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false));
    }

    @Test
    public void listenerTakesTheNotificationAndTheListCleansIt() throws Exception {
        grantAccess();
        AuthorizationFlag.setAuthorized(true);
        install(CHAT);
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        StatusBarNotification sbn = posted(CHAT, 7, false);
        // The notification is added as active first, so the test can see the service remove it:
        // afterwards no active notifications remain and one record with text Lunch? is stored.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(1, NotificationOrganizerProvider.getBlockedCount());
        assertEquals("Lunch?", NotificationOrganizerProvider.queryNotifications(true).get(0).text);

        final NotificationOrganizerDetailActivity detail = Robolectric.buildActivity(NotificationOrganizerDetailActivity.class).setup().get();
        final RecyclerView list = detail.findViewById(R.id.h2);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView that is not attached to a window creates no children until it is measured
        // and laid out; 1000 by 2000 pixels leave room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The first child carries the header check box that selects the whole group.
        CheckBox all = list.getChildAt(0).findViewById(R.id.organizer_header_check);
        if (!all.isChecked()) { // a new notification starts checked in the grouped style
            all.performClick();
        }
        // The R.id.h1 click removes the checked records, and the blocked count is then polled down
        // to zero.
        detail.findViewById(R.id.h1).performClick();
        waitFor(() -> NotificationOrganizerProvider.getBlockedCount() == 0);
    }

    @Test
    public void ongoingOwnAndWhitelistedNotificationsStayAndNothingIsTakenWhileOff() {
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        // Before access is granted, a posted notification is not taken.
        service.onNotificationPosted(posted(CHAT, 1, false));
        assertEquals(0, NotificationOrganizerProvider.getBlockedCount());

        grantAccess();
        AuthorizationFlag.setAuthorized(true);
        AuthorizationFlag.addToWhitelist("com.example.bank");
        // With access on, three cases still stay: an ongoing notification (id 2), one from this
        // app's own package (id 3) and one from the whitelisted package (id 4), so the count
        // remains 0.
        service.onNotificationPosted(posted(CHAT, 2, true));
        service.onNotificationPosted(posted(app().getPackageName(), 3, false));
        service.onNotificationPosted(posted("com.example.bank", 4, false));
        assertEquals(0, NotificationOrganizerProvider.getBlockedCount());
    }

    @Test
    public void postedNotificationsGoToTheLockScreenListWhileVitalNotificationsAreOn() {
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        // Id 1 is posted with the default setting and id 2 after vital notifications are turned
        // off; only id 1 is kept, so only posts made while the setting is on reach the lock-screen
        // list.
        service.onNotificationPosted(posted(CHAT, 1, false));
        SmartLockerPrefs.setVitalNotificationEnabled(false);
        service.onNotificationPosted(posted(CHAT, 2, false));
        // The kept list is read through ContentResolver.call with the provider's method name and
        // comes back as a parcelable list inside the result bundle.
        Bundle result = app().getContentResolver().call(VitalNotificationProvider.getUri(),
                VitalNotificationProvider.METHOD_GET_NOTIFICATIONS, null, null);
        ArrayList<StatusBarNotification> kept = result.getParcelableArrayList(VitalNotificationProvider.EXTRA_KEY_NOTIFICATIONS);
        assertEquals(1, kept.size());
        assertEquals(1, kept.get(0).getId());
    }

    @Test
    public void checkingAnAppInTheSettingsOrganizesItAgain() {
        install(CHAT);
        // CHAT starts on the whitelist, so it is not organized when the settings screen opens.
        AuthorizationFlag.addToWhitelist(CHAT);
        OrganizerSettingsActivity settings = Robolectric.buildActivity(OrganizerSettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.hn);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        boolean clicked = false;
        // Rows are matched by the Chat label that install set, read from the view found by
        // R.id.nd; the flag proves that a matching row existed and was clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView name = list.getChildAt(i).findViewById(R.id.nd);
            if (name != null && "Chat".contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
                clicked = true;
            }
        }
        assertTrue(clicked);
        // Clicking the row takes CHAT off the whitelist.
        assertFalse(AuthorizationFlag.getWhitelist().contains(CHAT));
    }

    @Test
    public void donePageOffersTheOrganizerAndSendsToAccessSettings() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // In this fresh state, a JunkClean result makes startPromoteActivity2 choose the organizer
        // done page as the next screen.
        ResultNotifier.startPromoteActivity2(host, "JunkClean", "Junk", "Cleaned", "", 0);
        Intent done = next(host);
        assertEquals(OrganizerDoneActivity.class.getName(), done.getComponent().getClassName());

        OrganizerDoneActivity page = Robolectric.buildActivity(OrganizerDoneActivity.class, done).setup().get();
        // Five seconds of main-looper time pass before the R.id.hm click, which then opens
        // listener settings.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        page.findViewById(R.id.hm).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next(page).getAction());
    }

    @Test
    public void periodReminderIsPostedInsideTheConfiguredHoursWithAWordOnItsButton() throws Exception {
        // TestConfig.middayHere is called first so that the check runs inside the configured
        // hours.
        TestConfig.middayHere();
        SpecificPeriodOrganizer organizer = new SpecificPeriodOrganizer();
        boolean[] valid = new boolean[1];
        // check reports validity through a callback, and the one-element array carries the value
        // out of the lambda.
        organizer.check(v -> valid[0] = v);
        assertTrue(valid[0]);
        organizer.show();
        NotificationManager nm = (NotificationManager) app().getSystemService(NotificationManager.class);
        Notification posted = shadowOf(nm).getNotification(803021);
        // The notification's RemoteViews is inflated with apply so the text of the view found by
        // R.id.a0s can be compared with the string resource.
        TextView button = posted.contentView.apply(app(), null).findViewById(R.id.a0s);
        assertEquals(app().getString(R.string.xs), button.getText().toString());
        // A second check right after show reports invalid, so the reminder is not offered twice in
        // a row.
        organizer.check(v -> valid[0] = v);
        assertFalse(valid[0]);
    }

    @Test
    public void backOnTheMainScreenPromotesTheOrganizerAfterEnoughBlockedNotifications() throws Exception {
        // The config makes OrganizerPromote an unconditional content of the MainBackLauncher
        // placement under PlacementsB.
        config("{Application:{ContentRecommendRule:{PlacementsB:{MainBackLauncher:{UnConditional:{OrganizerPromote:1}}}}}}");
        // Three records, each two hours old, are stored; this test relies on that count and age
        // being enough to trigger the promotion.
        for (int i = 0; i < 3; i++) {
            NotificationOrganizerProvider.addNotification(new NotificationRecord(CHAT, "t", "x",
                    System.currentTimeMillis() - 2 * 3600000L, null));
        }
        PreferenceStore2.get(app(), "rocket_clean_splash").putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // Pressing back starts PromoteAlertActivity as the next activity.
        assertEquals(PromoteAlertActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void blockedSummaryOverlayCountsTheBlockedNotifications() {
        NotificationOrganizerProvider.addNotification(new NotificationRecord(CHAT, "a", "1", System.currentTimeMillis(), null));
        NotificationOrganizerProvider.addNotification(new NotificationRecord("com.example.news", "b", "2", System.currentTimeMillis(), null));
        new UserPresentBlockOrganizer().show();
        OrganizerAlertView shown = null;
        android.view.WindowManager wm = (android.view.WindowManager) app().getSystemService(android.content.Context.WINDOW_SERVICE);
        // The overlay is added through WindowManager, so it is looked for among the views the
        // shadow window manager holds; if there are several, the last OrganizerAlertView found is
        // kept.
        for (android.view.View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof OrganizerAlertView) {
                shown = (OrganizerAlertView) view;
            }
        }
        assertNotNull(shown);
        // The two records come from two packages, and the overlay's count text must contain 2.
        assertTrue(shown.countText.getText().toString().contains("2"));
    }

    @Test
    public void launchFromTheIconOffersTheOrganizerPromotion() throws Exception {
        // Puts a map with NotificationOrganizer set to 1 under the AppLaunch placement's
        // UnConditional path, so that launch can choose the organizer.
        TestConfig.put(java.util.Collections.singletonMap("NotificationOrganizer", 1), "Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "UnConditional");
        PreferenceStore2.get(app(), "rocket_clean_splash").putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", false);
        PreferenceStore2.get(app(), "optimizer_app_launch_full_placement").putInt("PREF_KEY_APP_LAUNCH_COUNT", 1);
        // The intent carries MAIN and LAUNCHER so that MainActivity is started the way a tap on
        // the launcher icon starts it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertEquals(OrganizerAppLaunchActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void doneCardListCarriesTheBlockedCountCardWhileTheOrganizerRuns() throws Exception {
        config("{Application:{ContentRecommendRule:{PlacementsA:{CardList:{Priority:{OrganizerDetail:4}}}}}}");
        grantAccess();
        AuthorizationFlag.setAuthorized(true);
        // With no blocked record, no card is made for JunkClean, so the card depends on a nonzero
        // blocked count.
        assertTrue(CardFactory.getInstance().createCards("JunkClean").isEmpty());
        NotificationOrganizerProvider.addNotification(new NotificationRecord(CHAT, "t", "x", System.currentTimeMillis(), null));
        // One record yields exactly one card, named OrganizerDetail, as the priority config lists
        // it.
        java.util.List<AdPlacement<CardHolder>> cards = CardFactory.getInstance().createCards("JunkClean");
        assertEquals(1, cards.size());
        assertEquals("OrganizerDetail", cards.get(0).getName());
        DonePageActivity3 page = Robolectric.buildActivity(DonePageActivity3.class,
                new Intent(app(), DonePageActivity3.class).putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean")).setup().get();
        RecyclerView list = page.findViewById(R.id.in);
        View card = list.getChildAt(0);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        // The card's width plus its left and right margins must fill the list's width exactly.
        assertEquals(list.getWidth(), margins.leftMargin + card.getWidth() + margins.rightMargin);
    }

    @Test
    public void periodAccessDialogSendsToSettingsAndOpensTheOrganizerOnceGranted() {
        NotificationAccessActivity page = Robolectric.buildActivity(NotificationAccessActivity.class).setup().get();
        // The dialog appears while the access screen is set up, and its R.id.wf view is clicked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.wf).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next(page).getAction());

        grantAccess();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Once access is granted and a second of main-looper time has passed, MainActivity is
        // started from the application context and AuthorizationFlag is set.
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(AuthorizationFlag.isAuthorized());
    }

    @Test
    public void theSixthDonePageReturnsHomeToTheOrganizerDialogWhenOnlyItApplies() {
        // The security and app-lock contents have had the showings that the shipped config allows.
        PreferenceStore2.get(app(), "optimizer_security_promote_alert").putInt("PREF_KEY_ALERT_SHOWN_COUNT", 1);
        PreferenceStore2.get(app(), "optimizer_app_lock_content").putInt("APP_LOCK_HAS_PROMOTED_COUNT", 2);
        // Five earlier done-page entries are stored, so this JunkClean run is the sixth.
        PreferenceStore2.get(app(), "optimizer_done_back_main_placement").putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 5);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ResultNotifier.startPromoteActivity2(host, "JunkClean", "Junk", "Cleaned", "", 0);
        // The organizer done page is built from the intent that startPromoteActivity2 produced.
        Robolectric.buildActivity(OrganizerDoneActivity.class, next(host)).setup();
        // The user comes back to the main screen after the organizer's 8-hour interval.
        PreferenceStore2.get(app(), "optimizer_notification_organizer_content")
                .putLong("ORGANIZER_LAST_PROMOTED_TIME", System.currentTimeMillis() - 9 * 3600000L);
        // Logging is turned on so that Analytics records the events checked below.
        EventTracker.enableLogging();

        MainActivity main = HomeTabTest.openHome();
        // The organizer dialog must be showing, the main intent must carry the Recommend origin,
        // and a Content_Viewed event must name the DoneBackMain_NotificationOrganizer placement.
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.wf));
        assertEquals("Recommend", main.getIntent().getStringExtra("EXTRA_ORIGIN_NAME"));
        assertTrue(Analytics.getEvents().stream().anyMatch(event -> "Content_Viewed".equals(event.name)
                && "DoneBackMain_NotificationOrganizer".equals(event.params.get("Placement_Content"))));
    }
}
