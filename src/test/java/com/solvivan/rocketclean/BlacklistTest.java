/*
 * Checks the call blacklist kept by BlacklistManager and the call-state listener that
 * RocketCleanApplication.initCallAssistant installs. Each test enables the telephony feature,
 * clears the static listener and lastBlocked, and installs the listener again, so nothing carries
 * over. ring moves the shadow TelephonyManager to ringing and back to idle and returns the number
 * the listener recorded as blocked, null meaning no call was ended. The tab tests use
 * CallAssistantHomeActivity, with row laying its list out until a text appears.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.OrganizerTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The call blacklist: the stored numbers and the call-state listener that ends a ringing call the
 * blacklist or a blocking switch covers.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {
    private TelephonyManager telephony;

    @Before
    public void listening() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // The holder's listener is cleared so the following initCallAssistant starts from no
        // listener.
        ReflectionHelpers.setStaticField(CallAssistantInitializer.Holder.class, "listener", null);
        CallAssistantInitializer.CallStateListener.lastBlocked = null;
        RocketCleanApplication.initCallAssistant();
        telephony = app().getSystemService(TelephonyManager.class);
    }

    private String ring(String number) {
        // lastBlocked is cleared before each ring, so a stale value from an earlier call cannot
        // pass a null check.
        CallAssistantInitializer.CallStateListener.lastBlocked = null;
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        return CallAssistantInitializer.CallStateListener.lastBlocked;
    }

    @Test
    public void aBlacklistedNumberIsListedAndItsCallIsEnded() {
        BlacklistManager.addNumber("+1 555 0100");
        assertEquals(java.util.Collections.singletonList("+1 555 0100"), BlacklistManager.getBlacklist());
        // The number is stored with spaces and rung without them, and the listener still matches
        // it, reporting the number as it rang.
        assertEquals("+15550100", ring("+15550100"));
        assertNull(ring("+15550199"));

        BlacklistManager.removeNumber("+1 555 0100");
        assertNull(ring("+15550100"));
    }

    /** TelecomManager as a phone before Android 9 has it: without endCall. */
    @Implements(TelecomManager.class)
    public static class TelecomManagerBefore28 extends ShadowTelecomManager {
        @Implementation
        @Override
        public boolean endCall() {
            // Below API 28 the shadow throws NoSuchMethodError, as a device without endCall would;
            // from 28 on it ends the call normally.
            if (Build.VERSION.SDK_INT < 28) {
                throw new NoSuchMethodError("android.telecom.TelecomManager.endCall");
            }
            return super.endCall();
        }
    }

    @Test
    @Config(shadows = TelecomManagerBefore28.class)
    public void onAndroid8ABlacklistedCallDoesNotStopTheCallListener() {
        BlacklistManager.addNumber("+1 555 0100");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered to 26 for the ring only and restored in finally, so other tests see
        // the real level; the listener must still report the number despite the error.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            assertEquals("+15550100", ring("+15550100"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void privateAndUnknownNumbersAreEndedOnlyWhileTheirSwitchIsOn() {
        // With both switches off an empty number and a number not on the list ring through; once
        // both are on, each is reported as blocked.
        assertNull(ring(""));
        assertNull(ring("+15550123"));
        BlacklistManager.Prefs.putBoolean("PREF_KEY_BLOCK_PRIVATE_NUMBERS", true);
        BlacklistManager.Prefs.putBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS", true);
        assertEquals("", ring(""));
        assertEquals("+15550123", ring("+15550123"));
    }

    /** Lets the fragment's load thread finish and its UI post run; then lays the list out. */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        for (int attempt = 0; attempt < 300; attempt++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The list is laid out at 1080 by 4000 every round, so rows added by the load thread
            // become child views find can reach.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            View found = find(list, text);
            if (found != null) {
                return found;
            }
            // At most 300 rounds with 10 ms sleeps, about 3 s, before giving up with null, which
            // the callers assert against.
            Thread.sleep(10);
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNumberAddedInTheBlacklistTabIsListedAndItsCallIsEnded() throws Exception {
        CallAssistantHomeActivity host = Robolectric.buildActivity(CallAssistantHomeActivity.class).setup().get();
        RecyclerView list = host.findViewById(R.id.aa1);
        assertTrue(row(list, host.getString(R.string.yj)) != null);

        host.findViewById(R.id.aa2).performClick();
        AddToBlacklistDialog choice = (AddToBlacklistDialog) ShadowDialog.getLatestDialog();
        // The manual entry is found by its text in the dialog's decor view and must start
        // CallAssistantModeActivity, whose first row field takes the number.
        find(choice.getWindow().getDecorView(), host.getString(R.string.blacklist_add_manually)).performClick();
        Intent manual = shadowOf(host).getNextStartedActivity();
        assertEquals(CallAssistantModeActivity.class.getName(), manual.getComponent().getClassName());
        CallAssistantModeActivity mode = Robolectric.buildActivity(CallAssistantModeActivity.class, manual).setup().get();
        ((EditText) ((ViewGroup) mode.findViewById(R.id.start_page_rows)).getChildAt(0)).setText("+15550100");
        mode.findViewById(R.id.start_page_button).performClick();

        // The number typed on the mode screen must show up in the home screen's list and be ended
        // when it rings.
        assertTrue(row(list, "+15550100") != null);
        assertEquals("+15550100", ring("+15550100"));
    }

    @Test
    public void thePrivateNumberSwitchOfTheTabEndsPrivateCalls() throws Exception {
        CallAssistantHomeActivity host = Robolectric.buildActivity(CallAssistantHomeActivity.class).setup().get();
        View title = row((RecyclerView) host.findViewById(R.id.aa1), host.getString(R.string.yj));
        ((View) title.getParent().getParent()).performClick();
        assertEquals("", ring(null));
    }
}
