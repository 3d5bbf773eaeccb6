/*
 * Returns a per-install UUID string. A random one is generated the first time, or whenever the
 * stored value is empty, and saved under PREF_KEY_UUID so later calls return the same value.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdentity
{
    public static String getDeviceUuid() {
        final PreferenceStore2 preferenceStore2 = PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_app_info_utils");
        String uuid = preferenceStore2.getString("PREF_KEY_UUID", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferenceStore2.putString("PREF_KEY_UUID", uuid);
        }
        return uuid;
    }

}
