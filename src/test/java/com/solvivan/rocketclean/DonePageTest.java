/*
 * Checks the done page that DonePageActivity3 shows after a finished task: the entrance card, the
 * card list built by CardFactory in configured weight order, and the visit counter that the
 * done-page alert reads. It also covers the rate prompt returning on home after done-page visits
 * and the ShakeBoost card after a boost on a device with an accelerometer. finishCpuCooler and
 * cardNames are shared by the tests here. organizerAlreadyPromoted is package-visible and is also
 * called from DonePageAlertTest and HomeTabTest.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * Area 29: the done page a finished task opens, its cards in configured weight order, and the
 * visit count the done-page alert reads.
 */
@RunWith(RobolectricTestRunner.class)
public class DonePageTest {

    @After
    public void tearDown() {
        TestConfig.restore();
    }

    /** The done page's organizer content has had the showings that the shipped config allows. */
    static void organizerAlreadyPromoted() {
        // The store name and key must be the ones the organizer content reads, or it would still
        // compete for the page.
        PreferenceStore2.getInstance(RuntimeEnvironment.getApplication(), "optimizer_notification_organizer_content")
                .putInt("ORGANIZER_HAS_PROMOTED_COUNT", 2);
    }

    private static Intent finishCpuCooler() {
        CpuCoolerResultActivity result = Robolectric.buildActivity(CpuCoolerResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CpuCoolerResultActivity.class)).setup().get();
        result.finishWithResult();
        Intent next = shadowOf(result).getNextStartedActivity();
        // Fails here with a clear assertion, instead of a null pointer later, if finishing started
        // nothing.
        assertNotNull(next);
        return next;
    }

    private static List<String> cardNames(DonePageActivity3 page) {
        // Reads the adapter's cards field directly, so cards whose rows are not laid out are still
        // counted.
        RecyclerView list = page.findViewById(R.id.in);
        List<String> names = new ArrayList<>();
        for (AdPlacement<?> card : ((CardListAdapter) list.getAdapter()).cards) {
            names.add(card.getName());
        }
        return names;
    }

    @Test
    public void finishedTaskOpensDonePageWithEntranceCardAndWeightedCards() {
        organizerAlreadyPromoted();
        Intent next = finishCpuCooler();
        assertEquals(DonePageActivity3.class.getName(), next.getComponent().getClassName());
        // The extra names the module that just finished; the check further down shows it is left
        // out of the cards.
        assertEquals("CpuCooler", next.getStringExtra("EXTRA_KEY_MODULE_NAME"));

        DonePageActivity3 page = Robolectric.buildActivity(DonePageActivity3.class, next).setup().get();
        // Idling runs the work the page posted, which fills the entrance frame and the list.
        ShadowLooper.idleMainLooper();
        ViewGroup entranceFrame = page.findViewById(R.id.xx);
        assertTrue(entranceFrame.getChildAt(0) instanceof ModuleEntranceCard);
        List<String> names = cardNames(page);
        assertFalse(names.isEmpty());
        assertFalse("the module just finished is not offered", names.contains("CpuCooler"));
        // With the shipped weights, MemoryBooster comes first.
        assertEquals("MemoryBooster", names.get(0));
        RecyclerView list = page.findViewById(R.id.in);
        // The first row takes the full width of the list.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
        // The visit is counted once in the placement's store; DonePageAlertTest relies on this
        // count.
        assertEquals(1, PreferenceStore2.openStore(page, "optimizer_done_page_alert_placement")
                .getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0));
    }

    @Test
    public void theSixthDonePageOfASecondCoolingBringsTheRatePromptBackOnHome() {
        // Recording two cooling times makes this the second cooling, as the test name requires.
        CpuCoolerState.setLastCoolTime(System.currentTimeMillis());
        CpuCoolerState.setLastCoolTime(System.currentTimeMillis());
        // A stored count of 5 makes the page built below the sixth visit.
        PreferenceStore2.openStore(RuntimeEnvironment.getApplication(), "optimizer_done_back_main_placement")
                .putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 5);
        // Only building the page is needed, because the visit is counted during setup.
        Robolectric.buildActivity(DonePageActivity3.class, finishCpuCooler()).setup();

        // openHome idles the looper, so a rate dialog due on this visit is already the latest
        // dialog.
        HomeTabTest.openHome();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateAlertDialog);
    }

    @Test
    public void configuredWeightsDecideTheCardOrder() {
        // Raising JunkClean's weight to 20 moves it ahead of the shipped order, so it becomes the
        // first card.
        TestConfig.put(20, "Application", "ContentRecommendRule", "PlacementsA", "CardList", "Priority", "JunkClean");
        List<AdPlacement<CardHolder>> cards = CardFactory.getInstance().createCards("CpuCooler");
        assertEquals("JunkClean", cards.get(0).getName());
    }

    @Test
    public void kindWithoutWeightGetsNoCard() {
        // With an empty Priority map no kind has a weight, and createCards returns nothing.
        TestConfig.put(new java.util.HashMap<String, Object>(), "Application", "ContentRecommendRule", "PlacementsA", "CardList", "Priority");
        assertTrue(CardFactory.getInstance().createCards("CpuCooler").isEmpty());
    }

    private static void addAccelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer with the shadow sensor manager, so the code under test can
        // find one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @Test
    public void aPhoneWithAnAccelerometerGetsTheDonePageWithItsResult() {
        organizerAlreadyPromoted();
        addAccelerometer();
        // With an accelerometer present, finishing still leads to DonePageActivity3.
        Intent next = finishCpuCooler();
        assertEquals(DonePageActivity3.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aBoostDonePageOffersShakeBoostWhileItIsOff() {
        organizerAlreadyPromoted();
        addAccelerometer();
        // The shake boost promotion had its one showing on an earlier done page.
        PreferenceStore2.openStore(RuntimeEnvironment.getApplication(), "optimizer_shake_boost_content")
                .putInt("PREF_KEY_SHAKE_BOOST_CONTENT_HAS_PROMOTED_COUNT", 1);
        BoostDoneActivity boost = Robolectric.buildActivity(BoostDoneActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BoostDoneActivity.class).putExtra("EXTRA_CLEANED_APP_SIZE", 2)).setup().get();
        // Showing the result dialog is what starts the done page here.
        boost.showResultDialog();
        Intent next = shadowOf(boost).getNextStartedActivity();
        assertEquals(DonePageActivity3.class.getName(), next.getComponent().getClassName());
        DonePageActivity3 page = Robolectric.buildActivity(DonePageActivity3.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // ShakeBoost is among the cards while the feature is off.
        assertTrue(cardNames(page).contains("ShakeBoost"));
    }
}
