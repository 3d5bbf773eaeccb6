/*
 * Chooses one experiment case for a user from a JSON profile of experiments. Each experiment has a
 * test-user ratio, optional audience targeting and a list of cases. pickExperimentConfig keeps
 * each experiment whose ratio covers the user's segment and whose audience rules all hold, pools
 * the cases of those experiments and picks one at random. Audience rules are judged by matchers
 * that the static block builds once into a map keyed by user field. The matchers compare integers,
 * case-insensitive strings and dotted versions. Malformed JSON ends the whole choice with an empty
 * map.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ExperimentFilter {
    /**
     * The three key lists decide which matcher each user field gets. A field not listed here is
     * never checked, even if an audience names it.
     */
    private static final List<String> TIME_ZONE_KEYS = Collections.singletonList("time_zone");
    private static final List<String> DEVICE_KEYS = Arrays.asList("bundle_id", "region", "platform", "device_type", "device_brand", "device_model");
    private static final List<String> APP_KEYS = Arrays.asList("app_version", "os_version");
    /**
     * Insertion order fixes the order of the checks: time zone, then device fields, then app and
     * OS version. The map uses the raw type so that one map can hold matchers of different value
     * types.
     */
    private static final Map<String, AudienceMatcher> filterHandlers = new LinkedHashMap<>();
    static {
        // Supports only the six comparison ops. The in and ni ops, which the string matchers
        // accept, throw here.
        AudienceMatcher<Integer> INTEGER_MATCHER = new AudienceMatcher<Integer>() {
            @Override
            public Integer extractValue(AutopilotJsonElement AutopilotJsonElement) {
                return AutopilotJsonElement.getAsInt();
            }

            @Override
            public boolean matches(Integer left, JsonMap jsonMap) {
                // Each rule is an object with an op and a value. For example, op gt with value 3
                // matches a user value of 4 but not 3.
                String op = jsonMap.get("op").getAsString();
                Integer right = jsonMap.get("value").getAsInt();
                boolean isInTarget;
                switch (op) {
                    case "eq":
                        isInTarget = left.compareTo(right) == 0;
                        break;
                    case "ne":
                        isInTarget = left.compareTo(right) != 0;
                        break;
                    case "gt":
                        isInTarget = left.compareTo(right) > 0;
                        break;
                    case "ge":
                        isInTarget = left.compareTo(right) >= 0;
                        break;
                    case "lt":
                        isInTarget = left.compareTo(right) < 0;
                        break;
                    case "le":
                        isInTarget =left.compareTo(right) <= 0;
                        break;
                    default:
                        // pickExperimentConfig catches this error and gives up on the whole
                        // selection, not just on this rule.
                        throw new AssertionError("Invalid op : " + op);
                }
                return isInTarget;
            }
        };

        // Both the user value and each target are lowercased, so Samsung matches samsung.
        AudienceMatcher<String> LOWER_STRING_MATCHER = new AudienceMatcher<String>() {
            @Override
            public String extractValue(AutopilotJsonElement AutopilotJsonElement) {
                return AutopilotJsonElement.getAsString();
            }

            @Override
            public boolean matches(String paramT, JsonMap jsonMap) {
                paramT = paramT.toLowerCase();

                String op = jsonMap.get("op").getAsString();
                AutopilotJsonElement targets = jsonMap.get("value");
                boolean isInTarget = false;
                switch (op) {
                    case "eq":
                        isInTarget = TextUtils.equals(targets.getAsString().toLowerCase(), paramT);
                        break;
                    case "ne":
                        isInTarget = !TextUtils.equals(targets.getAsString().toLowerCase(), paramT);
                        break;
                    // in holds when any array entry equals the value, and ni holds when none does.
                    // An empty array gives false for in and true for ni.
                    case "in":
                        JsonArray array = targets.getAsJsonArray();
                        for (int i = 0; i < array.size(); i++) {
                            if (TextUtils.equals(paramT, array.get(i).getAsString().toLowerCase())) {
                                isInTarget = true;
                                break;
                            }
                        }
                        break;
                    case "ni":
                        JsonArray array2 = targets.getAsJsonArray();
                        isInTarget = true;
                        for (int i = 0; i < array2.size(); i++) {
                            if (TextUtils.equals(paramT, array2.get(i).getAsString().toLowerCase())) {
                                isInTarget = false;
                                break;
                            }
                        }
                        break;
                    default:
                        throw new AssertionError("Invalid op : " + op);
                }

                return isInTarget;
            }
        };

        // Compares dotted numeric versions part by part, so eq and in treat 2.0 and 2 as the same
        // version.
        AudienceMatcher<String> VERSION_MATCHER = new AudienceMatcher<String>() {
            @Override
            public String extractValue(AutopilotJsonElement AutopilotJsonElement) {
                return AutopilotJsonElement.getAsString();
            }

            @Override
            public boolean matches(String left, JsonMap jsonMap) {
                String op = jsonMap.get("op").getAsString();
                AutopilotJsonElement targets = jsonMap.get("value");
                boolean isInTarget = false;

                switch (op) {
                    case "gt":
                        isInTarget = compareVersions(left, targets.getAsString()) > 0;
                        break;
                    case "ge":
                        isInTarget = compareVersions(left, targets.getAsString()) >= 0;
                        break;
                    case "lt":
                        isInTarget = compareVersions(left, targets.getAsString()) < 0;
                        break;
                    case "le":
                        isInTarget = compareVersions(left, targets.getAsString()) <= 0;
                        break;
                    case "eq":
                        isInTarget = compareVersions(left, targets.getAsString()) == 0;
                        break;
                    case "ne":
                        isInTarget = compareVersions(left, targets.getAsString()) != 0;
                        break;
                    case "in":
                        JsonArray array = targets.getAsJsonArray();
                        for (int i = 0; i < array.size(); i++) {
                            if (compareVersions(left, array.get(i).getAsString()) == 0) {
                                isInTarget = true;
                                break;
                            }
                        }
                        break;
                    case "ni":
                        JsonArray array2 = targets.getAsJsonArray();
                        isInTarget = true;
                        for (int i = 0; i < array2.size(); i++) {
                            if (compareVersions(left, array2.get(i).getAsString()) == 0) {
                                isInTarget = false;
                                break;
                            }
                        }
                        break;
                    default:
                        throw new AssertionError("Invalid op : " + op);
                }

                return isInTarget;
            }
        };


        for (String key : TIME_ZONE_KEYS) {
            filterHandlers.put(key, INTEGER_MATCHER);
        }

        for (String key : DEVICE_KEYS) {
            filterHandlers.put(key, LOWER_STRING_MATCHER);
        }

        for (String key : APP_KEYS) {
            filterHandlers.put(key, VERSION_MATCHER);
        }
    }


    /**
     * Returns the difference at the first unequal part, so callers use only its sign. For example,
     * 1.10 against 1.9 compares 10 with 9 and returns 1, so 1.10 is newer. 2.0 against 2 pads the
     * shorter version with 0 and returns 0. A non-numeric part throws NumberFormatException.
     */
    private static int compareVersions(String v1, String v2) {
        String[] vals1 = v1.split("\\.");
        String[] vals2 = v2.split("\\.");
        int i = 0;
        // walk up to the longer version; missing parts count as zero
        while (i < vals1.length || i < vals2.length) {
            int int1 = i < vals1.length ? Integer.valueOf(vals1[i]) : 0;
            int int2 = i < vals2.length ? Integer.valueOf(vals2[i]) : 0;
            if (int1 != int2) {
                return int1 - int2;
            }

            i++;
        }

        return 0;
    }


    /**
     * Returns the chosen case as a JsonMap. The map is empty when no experiment qualifies or the
     * JSON is malformed.
     */
    public static JsonMap pickExperimentConfig(Context context, JsonMap userInfo, JsonMap experimentsProfile) {
        try {
            // A debuggable build skips the segment and audience checks and picks among all cases
            // of all experiments, so any case can come up.
            if (AppUtils.isDebugBuild(context)) {
                JsonArray allCases = new JsonArray();
                for (Map.Entry<String, AutopilotJsonElement> entry : experimentsProfile.members.entrySet()) {
                    JsonArray cases = entry.getValue().getAsJsonMap().getAsJsonArray("cases");
                    if (cases != null) {
                        allCases.addAll(cases);
                    }
                }

                return pickRandom(allCases);
            }

            JsonArray pickedCases = new JsonArray();
            for (Map.Entry<String, AutopilotJsonElement> entry : experimentsProfile.members.entrySet()) {
                JsonMap experiment = entry.getValue().getAsJsonMap();
                // The user's segment must be below the experiment's ratio. For example, with a max
                // of 30, segments 0 to 29 qualify and 30 does not.
                int max = experiment.get("max_test_user_ratio").getAsInt();
                int segment = userInfo.get("ap_segment").getAsInt();
                if (segment < max) {
                    boolean isMatched = true;
                    JsonMap audience = experiment.getAsJsonMap("audience");
                    // judge if user match audience
                    for (Map.Entry<String, AudienceMatcher> filterEntry : filterHandlers.entrySet()) {
                        // Once a field fails, the remaining handlers are passed over, so the first
                        // failing field decides.
                        if (isMatched) {
                            String field = filterEntry.getKey();
                            AudienceMatcher parser = filterEntry.getValue();
                            boolean matched;
                            if (audience == null || ((Object) audience) instanceof JsonNull) {
                                matched = true; // it means, audience has no target logic, it will match any user
                            } else {
                                JsonMap step = audience.getAsJsonMap(field);
                                // A field the audience does not name matches, so only the fields
                                // it names can exclude a user.
                                if (step == null) {
                                    matched = true;
                                } else {
                                    // The user's own field value is extracted by the same matcher
                                    // that will compare it.
                                    Object value = parser.extractValue(userInfo.get(field));

                                    JsonArray rules = step.getAsJsonArray("values");
                                    AutopilotJsonElement AutopilotJsonElement4 = step.get("operation");
                                    String operator = AutopilotJsonElement4 == null ? "and" : AutopilotJsonElement4.getAsString();

                                    // Under and, matched starts true and the first failing rule
                                    // makes it false. Under any other word it starts false and the
                                    // first passing rule makes it true. An empty values list
                                    // therefore passes under and but fails otherwise. For example,
                                    // rules gt 1.0 and lt 2.0 joined by and accept 1.5.
                                    matched = TextUtils.equals(operator, "and");
                                    for (int i = 0; i < rules.size(); i++) {
                                        JsonMap rule = rules.get(i).getAsJsonMap();
                                        boolean subMatched = parser.matches(value, rule);
                                        if (TextUtils.equals(operator, "and")) {
                                            if (!subMatched) {
                                                matched = false;
                                                break;
                                            }
                                        } else {
                                            if (subMatched) {
                                                matched = true;
                                                break;
                                            }
                                        }

                                    }
                                }
                            }

                            if (!matched) {
                                isMatched = false;
                            }
                        }
                    }

                    if (isMatched) {
                        // The cases of every qualifying experiment go into one pool, so an
                        // experiment with more cases is more likely to be picked.
                        JsonArray cases = experiment.getAsJsonArray("cases");
                        if (cases != null) {
                            pickedCases.addAll(cases);
                        }
                    }
                }
            }

            return pickRandom(pickedCases);
        } catch (NullPointerException | IllegalStateException | ClassCastException | AssertionError | NumberFormatException e) { // catch the incorrect json format
            // The stack trace is printed only when AnalyticsLogger is enabled, but the report is
            // sent every time.
            if (AnalyticsLogger.isEnabled()) {
                e.printStackTrace();
            }

            AutopilotLogger.report(context, e.toString());
        }

        return new JsonMap();
    }

    /**
     * Picks a uniform index from 0 to size minus 1. With 3 cases and a draw of 0.7, the product is
     * 2.1, which truncates to index 2. An empty pool gives an empty map.
     */
    private static JsonMap pickRandom(JsonArray array) {
        if (array.size() == 0) {
            return new JsonMap();
        }

        int random = (int) (Math.random() * array.size());
        return array.get(random).getAsJsonMap();
    }

    /**
     * Each matcher serves one value type. extractValue turns the user's JSON field into that type,
     * and matches tests it against one rule object holding an op and a value.
     */
    interface AudienceMatcher<T> {
        T extractValue(AutopilotJsonElement AutopilotJsonElement);
        boolean matches(T left, JsonMap JsonElement);
    }
}
