/*
 * Walks the variations of a topic and passes each resource they reference to a caller's predicate,
 * stopping at the first resource the predicate accepts. Only topics whose topic_type is life_time,
 * one_day or local_life_time are scanned. Variations of type url or struct go to checkUrlVariation
 * or checkStructVariation, whose true result ends the whole walk. A variation with no type is
 * logged and skipped, and other types are ignored.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.core.resource.Resource;

public final class TopicResourceMatcher {
    public static void dispatchTopic(JsonMap topic, ResourcePredicate predicate) {
        if (topic != null) {
            String topicType = EventJsonHelper.getString(topic, "topic_type");
            // Any other topic type, or none, leaves the predicate uncalled.
            if (TextUtils.equals(topicType, "life_time") || TextUtils.equals(topicType, "one_day")
                    || TextUtils.equals(topicType, "local_life_time")) {
                try {
                    JsonMap jsonMap = topic.getMap("variations");
                    if (jsonMap != null) {
                        for (Map.Entry<String, AutopilotJsonElement> entry : jsonMap.members.entrySet()) {
                            JsonMap variation = entry.getValue().asMap();
                            AutopilotJsonElement typeElement = variation.get("type");
                            if (typeElement == null) {
                                AutopilotLogger.log(AppContext.get(), "No \"type\" defined in topicId(" + EventJsonHelper.getString(topic, "topic_id") + "), variationName(" + entry.getKey() + ")");
                            } else {
                                String type = typeElement.asString();
                                boolean breakFlag = false;
                                if (TextUtils.equals(type, "url")) {
                                    breakFlag = checkUrlVariation(variation, predicate);
                                } else if (TextUtils.equals(type, "struct")) {
                                    breakFlag = checkStructVariation(variation, predicate);
                                }

                                if (breakFlag) {
                                    // A match in one variation ends the walk, so the remaining
                                    // variations are never tested.
                                    break;
                                }
                            }
                        }
                    }
                } catch (ClassCastException | IllegalStateException cce) {
                    // Such an exception from any variation also stops the remaining variations; it
                    // is only logged.
                    AutopilotLogger.log(AppContext.get(), cce.toString());
                }
            }
        }
    }

    /**
     * Returns true once the predicate accepts a resource. With a values array, each element is a
     * resource map; without one, the variation itself is tried. Entries for which Resource.fromConfig gives
     * null are skipped.
     */
    private static boolean checkUrlVariation(JsonMap variation, ResourcePredicate predicate) {
        boolean breakFlag = false;
        JsonArray values = variation.getArray("values");
        if (values != null) {
            int i = 0;
            for (; i < values.size(); i++) {
                Resource resource = Resource.fromConfig(values.get(i).asMap());
                if (resource != null && predicate.test(resource)) {
                    breakFlag = true;
                    break;
                }
            }
        } else {
            Resource resource = Resource.fromConfig(variation);
            if (resource != null && predicate.test(resource)) {
                breakFlag = true;
            }
        }

        return breakFlag;
    }

    /**
     * Finds the member keys declared as url in members_type, or, when that is absent, in the
     * member_type string parsed as JSON, then tests those keys in each values item or in the
     * single value string. Example: members_type {"icon":"url","title":"text"} gives urlKeys
     * [icon], so only item.getMap("icon") becomes a Resource.
     */
    private static boolean checkStructVariation(JsonMap variation, ResourcePredicate predicate) {
        boolean breakFlag = false;
        JsonMap jsonMap = variation.getMap("members_type");
        if (jsonMap == null) {
            try {
                // A parse or cast failure is only logged; jsonMap stays null and the method
                // returns false.
                jsonMap = new JsonParser().parse(EventJsonHelper.getString(variation, "member_type")).asMap();
            } catch (JsonParseException | ClassCastException cce) {
                AutopilotLogger.log(AppContext.get(), cce.toString());
            }
        }
        
        if (jsonMap != null) {
            List<String> urlKeys = new ArrayList();
            for (Map.Entry<String, AutopilotJsonElement> entry : jsonMap.members.entrySet()) {
                // Only members whose declared type is exactly url are collected.
                if (TextUtils.equals(entry.getValue().asString(), "url")) {
                    urlKeys.add(entry.getKey());
                }
            }
            
            JsonArray values = variation.getArray("values");
            // Carries a match out of the inner key loop so the outer item loop can stop too.
            boolean breakSecondary = false;
            if (values != null) {
                int i = 0;
                for (; i < values.size(); i++) {
                    JsonMap item = values.get(i).asMap();
                    for (String s : urlKeys) {
                        // In the values form each url member is a nested map, built with
                        // fromConfig.
                        Resource resource = Resource.fromConfig(item.getMap(s));
                        if (resource != null && predicate.test(resource)) {
                            breakSecondary = true;
                            break;
                        }
                    }
                    
                    if (breakSecondary) {
                        breakFlag = true;
                        break;
                    }
                }
            } else {
                // Without values, value holds a JSON string; it is parsed, and each url key's
                // string value goes through fromValue instead of fromConfig.
                JsonMap value = new JsonParser().parse(variation.get("value").asString()).asMap();
                for (String s2 : urlKeys) {
                    Resource resource = Resource.fromValue(EventJsonHelper.getString(value, s2));
                    if (resource != null && predicate.test(resource)) {
                        breakSecondary = true;
                        break;
                    }
                }

                if (breakSecondary) {
                    breakFlag = true;
                }
            }
        }

        return breakFlag;
    }

    public interface ResourcePredicate {
        boolean test(Resource resource);
    }
}
