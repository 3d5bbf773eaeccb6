/*
 * Checks, under Robolectric, the security promotion alert and the interstitial on a done page
 * reached by finishing the CPU cooler result screen. Each test builds that path with
 * openDonePageAfterCpuCooler and advances the main looper three seconds so delayed work can run.
 * It then looks for the alert's started intent with startedAfter, or compares counts of viewed-ad
 * events from adViews. TestConfig.put changes the config for a single test, and tearDown restores
 * it so the next test starts from the shipped values.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.bridazo.test.module.security.recommendrule.InternalSecurityPromoteContentActivity;

/**
 * Area 29: the alert a done page may show a moment after each visit (DonePageAlertPlacement) and
 * the done page's optional interstitial, shown before the page's cards are revealed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "adstandin")
public class DonePageAlertTest {

    @After
    public void tearDown() {
        TestConfig.restore();
    }

    private static DonePageActivity3 openDonePageAfterCpuCooler() {
        // Marks the organizer content as used up before the page is built, so the outcome depends
        // on the alert placement these tests change.
        DonePageTest.organizerAlreadyPromoted();
        CpuCoolerResultActivity result = Robolectric.buildActivity(CpuCoolerResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CpuCoolerResultActivity.class)).setup().get();
        // finishWithResult only records the next start, because Robolectric does not launch
        // activities, so the intent is taken from the shadow and built by hand.
        result.finishWithResult();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(DonePageActivity3.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so any delayed work the page posts is already
        // queued when it returns.
        return Robolectric.buildActivity(DonePageActivity3.class, next).setup().get();
    }

    private static Intent startedAfter(DonePageActivity3 page, String className) {
        // getNextStartedActivity removes each intent it returns, so this loop uses up every
        // started intent up to the match. Intents with no component are skipped. The result is
        // null when nothing matches.
        for (Intent started = shadowOf(page).getNextStartedActivity(); started != null;
                started = shadowOf(page).getNextStartedActivity()) {
            if (started.getComponent() != null && className.equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void doneVisitTheRuleAllowsShowsTheAlert() {
        DonePageActivity3 page = openDonePageAfterCpuCooler();
        // Three seconds of looper time lets the page's delayed alert post run before the started
        // intents are searched.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(startedAfter(page, InternalSecurityPromoteContentActivity.class.getName()));
        // After one visit that shows the alert, the count in the alert's own preference store is
        // 1.
        assertEquals(1, PreferenceStore2.openStore(page, "optimizer_security_promote_alert")
                .getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0));
    }

    @Test
    public void visitBeforeTheInitialValueShowsNoAlert() {
        // After this visit the entry count is 1 (see DonePageTest). That is below an InitialValue
        // of 2, so the alert stays back.
        TestConfig.put(2, "Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "InitialValue");
        DonePageActivity3 page = openDonePageAfterCpuCooler();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(startedAfter(page, InternalSecurityPromoteContentActivity.class.getName()));
    }

    @Test
    public void switchedOffAlertShowsNothing() {
        // With Enable false, the placement shows nothing even on a visit that would pass the other
        // rules.
        TestConfig.put(false, "Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "Enable");
        DonePageActivity3 page = openDonePageAfterCpuCooler();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(startedAfter(page, InternalSecurityPromoteContentActivity.class.getName()));
    }

    @Test
    public void availableInterstitialShowsBeforeTheCardsAreRevealed() throws Exception {
        // Readies the tools ad placements before showDonePage asks for the DonePage interstitial.
        AdPlacementConfig.configureToolsPlacements();
        // What a task's scan screen calls before its result page.
        ResultNotifier.showDonePage();
        // Loading is not finished on the main thread, so this polls up to 500 times with a 10 ms
        // sleep, about five seconds at most. The assertion below fails if nothing became
        // available.
        for (int i = 0; i < 500 && InterstitialCounter.getAvailableCount("DonePage") == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(1, InterstitialCounter.getAvailableCount("DonePage"));

        // Counts are compared to this snapshot, because the analytics log may already hold events
        // from earlier work.
        int viewed = adViews();
        DonePageActivity3 page = openDonePageAfterCpuCooler();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Exactly one more viewed event, meaning the interstitial was shown once while the page
        // opened.
        assertEquals(viewed + 1, adViews());
        // The cards are still revealed after the interstitial.
        assertTrue(page.entranceDone);
    }

    @Test
    public void withoutAnInterstitialTheCardsAreRevealedDirectly() {
        // No network serves an interstitial, and the one the shipped units readied is used up.
        Map<String, Object> shipped = ConfigTracker.getMap("interstitialAds");
        // With an empty interstitialAds map no unit can load a new ad. The shipped map is kept so
        // it can be put back.
        ConfigTracker.update(Collections.singletonMap("interstitialAds", Collections.emptyMap()));
        // Calls fetch until it returns an empty result, taking every DonePage interstitial that
        // was already readied.
        while (!InterstitialCounter.fetch("DonePage").isEmpty()) {
        }
        int viewed = adViews();
        DonePageActivity3 page = openDonePageAfterCpuCooler();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The shipped map is put back before the assertions, so a failed assertion does not leave
        // the config emptied for later tests.
        ConfigTracker.update(Collections.singletonMap("interstitialAds", shipped));
        assertTrue(page.entranceDone);
        // No viewed event was added, and the cards were revealed without one.
        assertEquals(viewed, adViews());
    }

    /** Times an interstitial was seen (the event the ad logs once displayed). */
    private static int adViews() {
        // Counts every matching event in the log, including those from earlier work, which is why
        // callers compare against a snapshot.
        int count = 0;
        for (Analytics.Event event : Analytics.getEvents()) {
            if ("DonePage_InterstitialAd_Viewed".equals(event.name)) {
                count++;
            }
        }
        return count;
    }
}
