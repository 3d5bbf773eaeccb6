/*
 * Checks how BillingUtils reads RESPONSE_CODE from a Bundle and names codes.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingUtilsTest {

    @Rule
    public final SettleStartupWork settleStartupWork = new SettleStartupWork();

    @Test
    public void responseCodeReadsIntLongMissingAndBadValues() {
        Bundle bundle = new Bundle();
        // An empty bundle gives 0; an int or a long under the key is returned as is.
        assertEquals(0, BillingUtils.getResponseCode(bundle));
        bundle.putInt("RESPONSE_CODE", 7);
        assertEquals(7, BillingUtils.getResponseCode(bundle));
        bundle.putLong("RESPONSE_CODE", 1L);
        assertEquals(1, BillingUtils.getResponseCode(bundle));
        bundle.putString("RESPONSE_CODE", "1");
        // A string under the key gives 6, the same as a null bundle; code 9 has no name of its own
        // and maps to unknown_error.
        assertEquals(6, BillingUtils.getResponseCode(bundle));
        assertEquals(6, BillingUtils.getResponseCode(null));
        assertEquals("item_already_owned", BillingUtils.responseCodeToString(7));
        assertEquals("unknown_error", BillingUtils.responseCodeToString(9));
    }
}
