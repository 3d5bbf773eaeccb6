package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TimeZone;

/**
 * JSON helpers of the Autopilot config and event code: field reads, copies, text and files, and
 * the device/app description sent with requests.
 */
public final class EventJsonHelper {

    /**
     * The string value of key; "" when the map is null or the key is missing or not a string,
     * number or boolean.
     */
    public static String getString(JsonMap json, String key) {
        if (json == null) {
            return "";
        }
        AutopilotJsonElement element = json.getElement(key);
        return element instanceof JsonPrimitive ? element.asString() : "";
    }

    public static JsonMap copyJson(JsonMap json) {
        return json.deepCopy();
    }

    public static String toJsonString(JsonMap json) {
        return String.valueOf(json);
    }

    /**
     * Indented JSON for logs; text that is not JSON comes back unchanged.
     */
    public static String formatJson(String json) {
        try {
            String trimmed = json.trim();
            return trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
        } catch (JSONException | RuntimeException e) {
            return json;
        }
    }

    public static String formatJson(JsonMap json) {
        return formatJson(String.valueOf(json));
    }

    /**
     * Writes through a temporary file renamed over the target, so a crash never leaves half a
     * file. Missing parent directories are created.
     */
    public static void writeJsonFile(JsonMap json, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File tmp = new File(path + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + path);
        }
    }

    /**
     * The JSON object in the file, or an empty map when the file is missing, unreadable or not an
     * object.
     */
    public static JsonMap readJsonFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                return readJson(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            AutopilotLogger.error(null, "read " + path + " failed: " + e);
            return new JsonMap();
        }
    }

    /**
     * Reads a whole stream as a JSON object; anything else throws.
     */
    static JsonMap readJson(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return JsonParser.parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).asObject();
    }

    /**
     * The user's audience fields matched by ExperimentFilter (time_zone in whole hours, bundle_id,
     * region, platform, device_type, device_brand, device_model, app_version, os_version), followed
     * by the custom audience properties the app has set.
     */
    public static JsonMap buildEventParams(Context context) {
        JsonMap params = new JsonMap();
        params.put("time_zone", TimeZone.getDefault().getRawOffset() / 3600000);
        params.put("bundle_id", context.getPackageName());
        params.put("region", CountryDetector.getInstance().getCountryCode());
        params.put("platform", "android");
        params.put("device_type", DeviceInfo.isTablet(context) ? "tablet" : "phone");
        params.put("device_brand", DeviceInfo.getBrand());
        params.put("device_model", DeviceInfo.getModel());
        params.put("app_version", AppVersionInfo.getVersionName(context));
        params.put("os_version", Build.VERSION.RELEASE);
        for (Map.Entry<String, AutopilotJsonElement> property : AutoPilotPrefs.getAudienceProperty(context).map.entrySet()) {
            params.put(property.getKey(), property.getValue());
        }
        return params;
    }

    /**
     * The fields every request to the Autopilot server carries: the audience fields plus the
     * installation id, the customer user id and the config's autopilot id.
     */
    public static JsonMap createCommonJson(Context context) {
        JsonMap json = buildEventParams(context);
        json.put("installation_id", AutoPilotPrefs.getInstallationUuid(context));
        json.put("customer_user_id", AutoPilotPrefs.getCustomerUserId(context));
        json.put("autopilot_id", RemoteConfigManager.SingletonHolder.getInstance().getAutopilotId());
        return json;
    }
}
