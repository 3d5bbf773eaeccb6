package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.OrganizerTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        ReflectionHelpers.setStaticField(CallAssistantInitializer.Holder.class, "listener", null);
        CallAssistantInitializer.CallStateListener.lastBlocked = null;
        RocketCleanApplication.initCallAssistant();
        telephony = app().getSystemService(TelephonyManager.class);
    }

    private String ring(String number) {
        CallAssistantInitializer.CallStateListener.lastBlocked = null;
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        return CallAssistantInitializer.CallStateListener.lastBlocked;
    }

    @Test
    public void aBlacklistedNumberIsListedAndItsCallIsEnded() {
        BlacklistManager.addNumber("+1 555 0100");
        assertEquals(java.util.Collections.singletonList("+1 555 0100"), BlacklistManager.getBlacklist());
        assertEquals("+15550100", ring("+15550100"));
        assertNull(ring("+15550199"));

        BlacklistManager.removeNumber("+1 555 0100");
        assertNull(ring("+15550100"));
    }

    @Test
    public void privateAndUnknownNumbersAreEndedOnlyWhileTheirSwitchIsOn() {
        assertNull(ring(""));
        assertNull(ring("+15550123"));
        BlacklistManager.Prefs.putBoolean("PREF_KEY_BLOCK_PRIVATE_NUMBERS", true);
        BlacklistManager.Prefs.putBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS", true);
        assertEquals("", ring(""));
        assertEquals("+15550123", ring("+15550123"));
    }
}
