/*
 * Checks a topic's resources against ResourceStore paths for its topic_id, returning false as soon
 * as one resource has no path and true otherwise, including for a null topic or one with no
 * resources.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import net.vallara.autopilot.core.resource.Resource;

public final class TopicUnfilledChecker {
    public static boolean isTopicUnfilled(JsonMap topic) {
        // A one-element list serves as a mutable cell that the anonymous predicate can write to.
        final List<Boolean> valueToModify = Arrays.asList(true);
        TopicResourceMatcher.dispatchTopic(topic, new TopicResourceMatcher.ResourcePredicate() {
            @Override
            public final boolean test(Resource resource) {
                String filledUrl = ResourceStore.getInstance().getPath(resource, EventJsonHelper.getString(topic, "topic_id"));
                if (TextUtils.isEmpty(filledUrl)) {
                    valueToModify.set(0, false);
                    return true;
                }
                return false;
            }
        });

        return valueToModify.get(0);
    }
}
