/*
 * Turns ad lifecycle events into Firebase Analytics events that each carry a single string
 * parameter. logAdEvent maps an event type to an event name and a parameter key. It packs fields
 * from an args map into one "$&"-separated value through buildEventParams, or joinParams for
 * strategy_start, and hands that value to logEvent. logEvent checks Firebase naming and length
 * limits with isValidEvent. The remote firebaseAnalyticsLevel setting then decides whether the
 * event is only logged locally or also posted to the main thread by logToFirebase, and an event
 * failing the checks is replaced by AcbAds_ErrorEvent.
 */
package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FirebaseEventLogger {
    /**
     * Finds any character outside ASCII letters, digits and underscore. isValidEvent compiles it,
     * with invalidStartPattern, on first use and reuses it after that.
     */
    private static Pattern invalidNamePattern = null;
    private static Pattern invalidStartPattern = null;
    //each reserved name of event in Google
    private static final String[] reservedEventNames = new String[]{"ad_activeview", "ad_click", "ad_exposure", "ad_impression", "ad_query", "adunit_exposure", "app_clear_data", "app_uninstall", "app_update", "error", "first_open", "first_visit", "in_app_purchase", "notification_dismiss", "notification_foreground", "notification_open", "notification_receive", "os_update", "screen_view", "session_start", "user_engagement"};

    /**
     * Joins the non-empty values of id0, id1 and id2 with underscores, treating missing keys as
     * empty. Id0 "a", an empty id1 and id2 "c" give "a_c". An empty id0 with id1 "b" gives "_b",
     * because each separator belongs to the id after it.
     */
    private static String buildIdString(Map<String, String> args) {
        return new StringBuilder().append(TextUtils.isEmpty(args.get("id0")) ? "" : args.get("id0")).append(TextUtils.isEmpty(args.get("id1")) ? "" : "_").append(TextUtils.isEmpty(args.get("id1")) ? "" : args.get("id1")).append(TextUtils.isEmpty(args.get("id2")) ? "" : "_").append(TextUtils.isEmpty(args.get("id2")) ? "" : args.get("id2")).toString();
    }

    /**
     * Rules: event and key names at most 40 characters, value at most 100, no event name starting
     * with FixBaseX, GoGeLyz or GAI or equal to a reserved name, a key starting with an ASCII
     * letter, and only letters, digits and underscore in both names. In debug builds the first
     * breach throws an AssertionError, which the catch block below reports and logs.
     */
    private static boolean isValidEvent(String eventName, String keyName, String value) {
        Boolean result = true;
        try {
            if (invalidNamePattern == null) {
                invalidNamePattern = Pattern.compile("[^0-9a-zA-Z_]");
            }
            if (invalidStartPattern == null) {
                // Matches a first character that is not an ASCII letter, so find() is true for
                // keys like "1count" or "_id". An empty key has no first character and passes.
                invalidStartPattern = Pattern.compile("^[^a-zA-Z]");
            }
            Matcher eventMatcher = invalidNamePattern.matcher(eventName);
            Matcher keyMatcher = invalidNamePattern.matcher(keyName);
            Matcher keyStartMatcher = invalidStartPattern.matcher(keyName);
            if (AdLog.isDebug()) {
                if (eventName.length() > 40) {
                    throw new AssertionError("firebase event name is > 40 character");
                } else if (keyName.length() > 40) {
                    throw new AssertionError("firebase key name is > 40 character");
                } else if (value.length() > 100) {
                    throw new AssertionError("firebase value is > 100 character");
                } else if (eventName.startsWith("FixBaseX") || eventName.startsWith("GoGeLyz") || eventName.startsWith("GAI")) {
                    throw new AssertionError("firebase event name is begin with FixBaseX or GoGeLyz or GAI");
                } else if (!isNotReserved(eventName)) {
                    throw new AssertionError("firebase event name is user google event " + eventName);
                } else if (keyStartMatcher.find()) {
                    throw new AssertionError("firebase key name is not english letter");
                } else if (eventMatcher.find() || keyMatcher.find()) {
                    throw new AssertionError("firebase event or key name is 0-9 or a-z or A-Z or _");
                }
            } else if (eventName.length() > 40 || keyName.length() > 40 || value.length() > 100 || eventName.startsWith("FixBaseX") || eventName.startsWith("GoGeLyz") || eventName.startsWith("GAI") || !isNotReserved(eventName) || keyStartMatcher.find() || eventMatcher.find() || keyMatcher.find()) {
                result = false;
            }
        } catch (Throwable e) {
            try {
                // A failure while reporting is swallowed so it cannot escape validation.
                ErrorReporter.getInstance().report(e);
            } catch (Throwable th) {
            }
            AdLog.e("PatternSyntaxException : " + e);
        }
        return result.booleanValue();
    }

    /**
     * Packs fields in a fixed order: placement name cut to 30 characters, vendor type, last ten
     * characters of the id hash, reason, reason description, elapsed time, ui tag and current
     * round. Empty fields are skipped, and every field except the placement name gets a "$&"
     * prefix. Placement "Main", reason "timeout", ui_tag "main" and hash suffix H give
     * "Main$&H$&timeout$&0".
     */
    private static String buildEventParams(Map<String, String> args) {
        StringBuilder builder = new StringBuilder();
        String rawPlacementName = args.get("placement_name");
        String rawVendor = args.get("vendor");
        String id = StringCodec.hash(buildIdString(args));
        String reason = args.get("reason");
        String reasonDescription = args.get("reason_description");
        String elapsedTime = args.get("elapsed_time");
        String uiTag = args.get("ui_tag");
        String currentRound = args.get("current_round");
        if (!TextUtils.isEmpty(rawPlacementName)) {
            // A 45-character name keeps its first 30 characters.
            builder.append(rawPlacementName.length() >= 30 ? rawPlacementName.substring(0, 30) : rawPlacementName);
        }
        Map<String, String> vendorTypes = ConfigTracker.getVendorTypes();
        // Needs both a vendor and a loaded vendor-type map. Lookups use the vendor lowercased in
        // the English locale, so "MyNet" is looked up as "mynet".
        if (!(TextUtils.isEmpty(rawVendor) || vendorTypes == null)) {
            if (vendorTypes.containsKey(rawVendor.toLowerCase(Locale.ENGLISH))) {
                builder.append("$&" + vendorTypes.get(rawVendor.toLowerCase(Locale.ENGLISH)));
            } else {
                // An unmapped vendor is reported in its own AcbAds_FirebaseTest event and falls
                // back to the map's "other" entry.
                logEvent("AcbAds_FirebaseTest", "vendorType", rawVendor.toLowerCase(Locale.ENGLISH));
                builder.append("$&" + vendorTypes.get("other"));
            }
        }
        if (!TextUtils.isEmpty(id)) {
            int idHashLength = id.length();
            // Keeps the last ten characters, so the hash must be at least ten characters long.
            builder.append("$&" + id.substring(idHashLength - 10, idHashLength));
        }
        if (!TextUtils.isEmpty(reason)) {
            builder.append("$&" + reason);
        }
        if (!TextUtils.isEmpty(reasonDescription)) {
            builder.append("$&" + reasonDescription);
        }
        if (!TextUtils.isEmpty(elapsedTime)) {
            builder.append("$&" + elapsedTime);
        }
        if (!TextUtils.isEmpty(uiTag)) {
            // A ui tag equal to the placement name, ignoring case, is written as "0" instead of
            // being repeated.
            if (uiTag.equalsIgnoreCase(rawPlacementName)) {
                builder.append("$&0");
            } else {
                builder.append("$&" + uiTag);
            }
        }
        if (!TextUtils.isEmpty(currentRound)) {
            builder.append("$&" + currentRound);
        }
        String s = builder.toString();
        // The 100-character cap keeps the value within the limit isValidEvent enforces.
        if (s.length() > 100) {
            return s.substring(0, 100);
        }
        return s;
    }

    /**
     * Joins the values of the given keys in list order with "$&" and skips keys absent from args.
     * The separator depends on whether anything has been written yet, not on the key's position.
     * With keys placement_name and strategy_type, args holding only strategy_type "s" give "s",
     * and "home" plus "s" give "home$&s".
     */
    private static String joinParams(Map<String, String> args, List<String> keys) {
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String splitter;
            if (builder.length() == 0) {
                splitter = "";
            } else {
                splitter = args.containsKey(key) ? "$&" : "";
            }
            String val = args.containsKey(key) ? args.get(key) : "";
            builder.append(splitter).append(val);
        }
        return builder.toString();
    }

    /**
     * Posts the Firebase call to the main-thread handler, so this returns before the event is
     * logged. firebaseAnalytics is read only when the posted task runs.
     */
    private static void logToFirebase(String eventName, Bundle bundle) {
        AppExecutors.instance.get().mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                RemoteConfig.firebaseAnalytics.logEvent(eventName, bundle);
            }
        });
    }

    /**
     * Does nothing at all while RemoteConfig.firebaseAnalytics is null.
     */
    @SuppressLint({"MissingPermission"})
    public static void logEvent(String eventName, String keyName, String value) {
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString(keyName, value);
        if (RemoteConfig.firebaseAnalytics != null) {
            if (isValidEvent(eventName, keyName, value)) {
                // Level "none" only logs locally, and "debug" logs and sends every valid event.
                // Any other value sends only names starting with AcbAds_Info_. The level must be
                // non-null, because switching on a null String throws NullPointerException.
                String firebaseAnalyticsLevel = ConfigTracker.getString("info", "app", "firebaseAnalyticsLevel");
                String debugLog = "flurryModify_firebase";
                String message = "eventName ====>" + eventName + "; keyName====>" + keyName + "; value====>" + value;
                switch (firebaseAnalyticsLevel) {
                    case "none":
                        AdLog.i(debugLog, message);
                        break;
                    case "debug":
                        AdLog.i(debugLog, message);
                        logToFirebase(eventName, firebaseBundle);
                        break;
                    default:
                        if (eventName.startsWith("AcbAds_Info_")) {
                            AdLog.i(debugLog, message);
                            logToFirebase(eventName, firebaseBundle);
                        }
                        break;
                }
                return;
            }
            // A failing event is sent as AcbAds_ErrorEvent whatever the level. Its parameter is
            // name, key and value joined without separators and cut to 100 characters, so name
            // "Ev", key "k" and value "v" give "Evkv".
            String errorValue = eventName + keyName + value;
            if (errorValue.length() > 100) {
                errorValue = errorValue.substring(0, 100);
            }
            Bundle errorBundle = new Bundle();
            errorBundle.putString("error_event", errorValue);
            logToFirebase("AcbAds_ErrorEvent", errorBundle);
            AdLog.i("flurryModify_firebase", "this data is exceed firebase limit");
        }
    }

    /**
     * Unknown event types are dropped. At any level other than "debug" or "none", only the
     * AcbAds_Info_Impression events here reach Firebase, since the other names lack the
     * AcbAds_Info_ prefix.
     */
    public static void logAdEvent(String adEvent, Map<String, String> args) {
        switch (adEvent) {
            case "ad_load":
                logEvent("AcbAds_AppLoadAd", "load", buildEventParams(args));
                return;
            case "ad_load_cancel":
                logEvent("AcbAds_AppLoadAd", "cancel", buildEventParams(args));
                return;
            case "ad_load_success":
                logEvent("AcbAds_AppLoadAdFinished", "load_success", buildEventParams(args));
                return;
            case "ad_load_failed":
                logEvent("AcbAds_AppLoadAdFinished", "failed", buildEventParams(args));
                return;
            case "ad_preload":
                logEvent("AcbAds_AppLoadAd", "preload", buildEventParams(args));
                return;
            case "ad_fetch":
                logEvent("AcbAds_AppLoadAd", "fetch", buildEventParams(args));
                return;
            case "ad_fetch_success":
                logEvent("AcbAds_AppLoadAd", "fetch_success", buildEventParams(args));
                return;
            case "ad_fetch_failed":
                logEvent("AcbAds_AppLoadAd", "fetch_failed", buildEventParams(args));
                return;
            // A successful show sends two AcbAds_Info_Impression events. The first carries the
            // usual show parameters. The second carries an ad_chance parameter built from
            // ad_chance, vendor type and the id-hash suffix, in that order, capped at 100
            // characters.
            case "ad_show_success":
                logEvent("AcbAds_Info_Impression", "show", buildEventParams(args));
                StringBuilder builder = new StringBuilder();
                String adChance = args.get("ad_chance");
                String vendor = args.get("vendor");
                String id = StringCodec.hash(buildIdString(args));
                Map<String, String> vendorTypes = ConfigTracker.getVendorTypes();
                builder.append(adChance);
                if (!(TextUtils.isEmpty(vendor) || vendorTypes == null)) {
                    if (vendorTypes.containsKey(vendor.toLowerCase(Locale.ENGLISH))) {
                        builder.append("$&").append(vendorTypes.get(vendor.toLowerCase(Locale.ENGLISH)));
                    } else {
                        logEvent("AcbAds_FirebaseTest", "vendorType", vendor.toLowerCase(Locale.ENGLISH));
                        builder.append("$&").append(vendorTypes.get("other"));
                    }
                }
                if (!TextUtils.isEmpty(id)) {
                    int idHashLength = id.length();
                    builder.append("$&").append(id.substring(idHashLength - 10, idHashLength));
                }
                String param = builder.toString();
                if (param.length() > 100) {
                    param = param.substring(0, 100);
                }
                logEvent("AcbAds_Info_Impression", "ad_chance", param);
                return;
            case "ad_show_failed":
                logEvent("AcbAds_AppShowAd", "show_failed", buildEventParams(args));
                return;
            case "ad_show_impression":
                logEvent("AcbAds_Info_Impression", "thirdparty", buildEventParams(args));
                return;
            case "ad_click":
                logEvent("AcbAds_AppShowAd", "click", buildEventParams(args));
                return;
            case "ad_close":
                logEvent("AcbAds_AppShowAd", "close", buildEventParams(args));
                return;
            case "ad_reward":
                logEvent("AcbAds_AppShowAd", "reward", buildEventParams(args));
                return;
            case "strategy_start":
                // Carries only placement name and strategy type, with no truncation, so an
                // overlong value is left to isValidEvent's value limit.
                logEvent("AcbAds_StrategyRequest", "strategy_start", joinParams(args, Arrays.asList(new String[]{"placement_name", "strategy_type"})));
                return;
            case "strategy_success":
                logEvent("AcbAds_StrategyRequest", "strategy_success", buildEventParams(args));
                return;
            case "strategy_failed":
                logEvent("AcbAds_StrategyRequest", "strategy_failed", buildEventParams(args));
                return;
            case "strategy_cancel":
                logEvent("AcbAds_StrategyRequest", "strategy_cancel", buildEventParams(args));
                return;
            case "strategy_ad_loaded":
                logEvent("AcbAds_StrategyRequest", "strategy_ad_loaded", buildEventParams(args));
                return;
            case "ad_discard":
                logEvent("AcbAds_StrategyRequest", "discard_ad", buildEventParams(args));
                return;
            case "adapter_request":
                logEvent("AcbAds_AdapterRequest", "request", buildEventParams(args));
                return;
            case "adapter_failed":
                logEvent("AcbAds_AdapterRequest", "failed", buildEventParams(args));
                return;
            case "adapter_cancel":
                logEvent("AcbAds_AdapterRequest", "cancel", buildEventParams(args));
                return;
            case "adapter_success":
                logEvent("AcbAds_AdapterRequest", "request_success", buildEventParams(args));
                return;
            case "bid":
                logEvent("AcbAds_AdapterRequest", "bid", buildEventParams(args));
                return;
            case "bid_success":
                logEvent("AcbAds_AdapterRequest", "bid_success", buildEventParams(args));
                return;
            case "bid_failed":
                logEvent("AcbAds_AdapterRequest", "bid_failed", buildEventParams(args));
                return;
            default:
                return;
        }
    }

    /**
     * Uses an exact, case-sensitive comparison: "ad_click" is reserved, but "Ad_Click" is not.
     */
    private static boolean isNotReserved(String eventName) {
        for (int i = 0; i < reservedEventNames.length; i++) {
            if (eventName.equals(reservedEventNames[i])) {
                return false;
            }
        }
        return true;
    }
}
