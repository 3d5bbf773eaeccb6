/*
 * Drives the memory-boost screens under Robolectric and checks which activity each screen starts
 * next and with what extras. Fake running apps, memory figures and accelerometer events are fed in
 * through shadows. Before each test the shared scanState in MemoryScanHolder is set back to zero,
 * and after each test RunningAppsInput.settle is called. Together these keep one test's leftovers
 * from reaching the next. The boost flow test chains three screens in order: the home tile click,
 * RocketCleanActivity run until it finishes, then BoostDoneActivity built from the intent it
 * started. Memory figures are given in MB and shifted into bytes.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.RunningAppsInput.next;
import static com.solvivan.rocketclean.RunningAppsInput.openHome;
import static com.solvivan.rocketclean.RunningAppsInput.runUntilFinishing;
import static com.solvivan.rocketclean.RunningAppsInput.runningApps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.onetapboost.OneTapBoostActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * Memory boost: the home tile's scan and clean of the running apps, the done page, the low-RAM
 * prompt on Back, shake to boost and the one-tap shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryBoostTest {

    /**
     * Fetched from the Robolectric application in setUp. Its shadow supplies the memory info and
     * reports which package was sent to the background.
     */
    private ActivityManager activityManager;

    @Before
    public void setUp() {
        activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The holder is a single instance that outlives a test, since Robolectric keeps static
        // state between tests in one process. Setting scanState to 0 here means no test starts
        // with a scan left from the one before.
        MemoryScanHolder.getInstance().scanState = 0;
    }

    @BeforeClass
    public static void freshProcess() throws Exception {
        // Runs once before the first test of the class, not before each test.
        RunningAppsInput.resetConsentCheck();
    }

    @After
    public void tearDown() throws Exception {
        // Being an @After method, it runs after every test, even one that fails partway.
        RunningAppsInput.settle();
    }

    @Test
    public void boostTileScansAndStopsTheRunningAppsThenOpensTheDonePage() throws Exception {
        // One running package is seeded, so the clean should stop exactly that package and report
        // a cleaned count of 1 further down.
        runningApps("com.example.game");
        MainActivity home = openHome();
        home.findViewById(R.id.azq).performClick();
        Intent boost = next(home, RocketCleanActivity.class);

        // The boost screen is built from the very intent the home tile started, so whatever extras
        // the tile set reach it.
        RocketCleanActivity rocket = Robolectric.buildActivity(RocketCleanActivity.class, boost).setup().get();
        // The scan and clean are timed, so the run goes on until the activity finishes, with 10000
        // passed as the limit.
        runUntilFinishing(rocket, 10000);
        assertTrue(rocket.isFinishing());
        View appRow = rocket.findViewById(R.id.hv);
        // The row's right edge plus its horizontal translation must not pass the parent's width.
        // For example, a row ending at 300 with translation -20 in a parent 320 wide gives 280,
        // which passes.
        assertTrue("the scanned app ends on screen", appRow.getRight() + appRow.getTranslationX() <= ((View) appRow.getParent()).getWidth());
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        // The clean must be recorded as valid for the current session before the second tap at the
        // end is tried.
        assertTrue(RocketCleanPrefs.isCleanValidInCurrentSession());
        Intent done = next(rocket, BoostDoneActivity.class);
        // From-where value 1 and a cleaned size of 1, matching the single package seeded above.
        assertEquals(1, done.getIntExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 0));
        assertEquals(1, done.getIntExtra("EXTRA_CLEANED_APP_SIZE", 0));

        BoostDoneActivity page = Robolectric.buildActivity(BoostDoneActivity.class, done).setup().get();
        // Three seconds of main-looper time let the done page's timed updates run before the size
        // text is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TextView size = page.findViewById(R.id.er);
        assertEquals(View.VISIBLE, size.getVisibility());
        // The size text must begin with "1 ", the cleaned count followed by a space. The text
        // itself serves as the failure message.
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("1 "));

        // A second tap in the same session goes straight to the done page.
        home.findViewById(R.id.azq).performClick();
        // The returned intent is not needed; the call is there to check which screen opened.
        next(home, BoostDoneActivity.class);
    }

    @Test
    public void donePageWithNothingFreedShowsOnlyTheMessage() {
        // Only the from-where extra is given, with no cleaned size, so the page has nothing freed
        // to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoostDoneActivity.class)
                .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1);
        BoostDoneActivity page = Robolectric.buildActivity(BoostDoneActivity.class, intent).setup().get();
        // INVISIBLE rather than GONE, so the size view still keeps its space in the layout.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.er).getVisibility());
        assertEquals(page.getString(R.string.d4), ((TextView) page.findViewById(R.id.es)).getText().toString());
    }

    @Test
    public void backOnHomeWithLowMemoryOpensTheBoostPrompt() {
        // Memory is set to 1024 MB free of 4096 MB, a quarter, before the home screen opens.
        lowMemory();
        MainActivity home = openHome();
        // Back on home must start the prompt while home stays open, hence the isFinishing check
        // below.
        home.onBackPressed();
        Intent prompt = next(home, BoostPromoteActivity.class);
        assertEquals("MainAlert", prompt.getStringExtra("EXTRA_ORIGIN_NAME"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void boostPromptIsNotOfferedWithPlentyOfMemoryOrSoonAfterAClean() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4096L << 20 is 4096 MB in bytes. The long literal matters: 4096 << 20 is 2^32, which
        // would overflow an int.
        info.totalMem = 4096L << 20;
        // 3000 of 4096 MB free, about 73%, and the rule must say no.
        info.availMem = 3000L << 20;
        shadowOf(activityManager).setMemoryInfo(info);
        assertFalse(new BoostPromoteRule().isValid());

        lowMemory();
        // With a quarter free the same rule says yes, so the next check turns on the clean time
        // alone.
        assertTrue(new BoostPromoteRule().isValid());
        // Recording a real clean at the current time makes the rule say no again, even though
        // memory is still low.
        RocketCleanPrefs.setRealCleanTime(System.currentTimeMillis());
        assertFalse(new BoostPromoteRule().isValid());
    }

    @Test
    public void shakingThePhoneOpensMemoryBoost() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A shadow accelerometer is added first, so the detector's start below has a sensor to
        // register with.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // As the ":work" process sets it up when the switch is on.
        ShakeBoostAction controller = new ShakeBoostAction();
        ShakeDetector detector = new ShakeDetector();
        // The detector is wired by hand to the boost action's listener.
        detector.listener = controller.shakeAction;
        detector.start();
        // Confirms that start registered the detector for the accelerometer before any events are
        // sent.
        assertTrue(shadowOf(sensors).hasListener(detector, accelerometer));

        for (int i = 0; i < 12; i++) {
            // Even steps push 40 along x and odd steps 40 along y, so each event swings the
            // reading to the other axis. Timestamps 0 to 11 keep the events in order.
            float[] values = i % 2 == 0 ? new float[]{40f, 0f, 0f} : new float[]{0f, 40f, 0f};
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(i).setValues(values).build());
        }
        // The shake opens home rather than the boost screen itself. Its extras tell home to jump
        // to memory and name shake as the origin.
        Intent memory = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), memory.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", memory.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("shake", memory.getStringExtra("EXTRA_ORIGIN_NAME"));
        // The last shake-boost time is kept in its own preference file, so a value above 0 shows
        // the trigger was recorded.
        assertTrue(PreferenceStore2.getStore(RuntimeEnvironment.getApplication(), "optimizer_shake_boost")
                .getLong("PREF_KEY_SHAKE_BOOST_LAST_TIME", 0L) > 0L);
    }

    @Test
    public void gentleMovementDoesNotTriggerShakeBoost() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeDetector detector = new ShakeDetector();
        detector.listener = new ShakeBoostAction().shakeAction;
        detector.start();
        // Forty events swing only between 5 and 0 along x, far weaker than the 40 used above, and
        // must start nothing.
        for (int i = 0; i < 40; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(i).setValues(new float[]{i % 2 == 0 ? 5f : 0f, 0f, 0f}).build());
        }
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shakeGuideEnablesShakeBoostFromItsExitDialog() {
        ShakeBoostActivity guide = Robolectric.buildActivity(ShakeBoostActivity.class).setup().get();
        // Merely opening the guide marks it as shown.
        assertTrue(ShakeBoostPrefs.isGuideShowed(guide));
        // Back does not leave at once; it shows a dialog, and one of its buttons is clicked to
        // turn the switch on.
        guide.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.lf).performClick();
        // Idling the main looper runs anything the click posted before the switch is read.
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceSwitchProvider.isShakeBoostOn(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void oneTapShortcutOpensMemoryBoostThroughTheHomeScreen() {
        openHome();
        OneTapBoostActivity oneTap = Robolectric.buildActivity(OneTapBoostActivity.class).setup().get();
        Intent main = next(oneTap, MainActivity.class);
        assertEquals("EXTRA_VALUE_MEMORY", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        // Home is rebuilt from the shortcut's intent. Once the looper runs, its jump-to extra must
        // carry it on to the boost screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        next(home, RocketCleanActivity.class);
    }

    /**
     * Sets 1024 MB available of 4096 MB total, a quarter free, the low-memory case used by the
     * prompt tests.
     */
    private void lowMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096L << 20;
        info.availMem = 1024L << 20;
        shadowOf(activityManager).setMemoryInfo(info);
    }
}
