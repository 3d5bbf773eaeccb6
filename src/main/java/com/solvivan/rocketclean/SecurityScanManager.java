/*
 * Keeps a process-wide list of file threats that survives restarts. The constructor runs on the
 * first getInstance call and fills securityInfos from a JSON array in the optimizer_security
 * store. Callers change the public list directly and then call saveSecurityInfos, which writes the
 * whole list back as a single JSON string.
 */
package com.solvivan.rocketclean;

import com.tormerio.device.clean.security.HSSecurityInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the threats found in files between runs. The list is read from the store on first use and
 * written back by saveSecurityInfos.
 */
public final class SecurityScanManager {
    private static final String FILE_NAME = "optimizer_security";
    private static final String KEY_FILE_THREATS = "PREF_KEY_FILE_THREATS";

    /**
     * Being volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private static volatile SecurityScanManager instance;

    public final List<HSSecurityInfo> securityInfos = new ArrayList<>();

    public static SecurityScanManager getInstance() {
        if (instance == null) {
            synchronized (SecurityScanManager.class) {
                if (instance == null) {
                    instance = new SecurityScanManager();
                }
            }
        }
        return instance;
    }

    private SecurityScanManager() {
        String stored = PreferenceStore2.getInstance(AppContext.getContext(), FILE_NAME).getString(KEY_FILE_THREATS, "");
        // With nothing stored, the list simply starts out empty.
        if (stored.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Missing fields read back as "" and a missing level as 0. A field saved as null
                // is dropped by put, so it also comes back as "".
                HSSecurityInfo info = new HSSecurityInfo(item.optString("package"), item.optString("name"), item.optString("path"));
                info.setScanResult(item.optInt("level"), item.optString("virus"), item.optString("description"));
                securityInfos.add(info);
            }
        } catch (JSONException e) {
            // A malformed entry ends the load, and the entries parsed before it stay in the list.
            e.printStackTrace();
        }
    }

    public void saveSecurityInfos() {
        JSONArray array = new JSONArray();
        try {
            for (HSSecurityInfo info : securityInfos) {
                JSONObject item = new JSONObject();
                item.put("package", info.getPackageName());
                item.put("name", info.getAppName());
                item.put("path", info.getPath());
                item.put("level", info.getDangerLevel());
                item.put("virus", info.getVirusName());
                item.put("description", info.getDescription());
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Whatever the array holds at this point replaces the stored value, even if the loop
        // stopped early.
        PreferenceStore2.getInstance(AppContext.getContext(), FILE_NAME).putString(KEY_FILE_THREATS, array.toString());
    }
}
