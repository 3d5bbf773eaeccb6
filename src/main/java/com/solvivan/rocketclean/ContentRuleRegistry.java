/*
 * Holds a map of priority weights read from the config at PRIORITY_PATH, in one process-wide
 * instance. Helper.init does the first load and registers a receiver that calls load again on each
 * config-change broadcast, so the map follows the current config.
 */
package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Priorities of the contents the ":work" process places outside the app (call assistant and
 * charging placements), read from Application/ContentRecommendRule/PlacementsC/CallassAndCharging/
 * Priority and read again whenever the config changes.
 */
public final class ContentRuleRegistry {
    static final String[] PRIORITY_PATH = {"Application", "ContentRecommendRule", "PlacementsC", "CallassAndCharging", "Priority"};

    private static final ContentRuleRegistry INSTANCE = new ContentRuleRegistry();

    private volatile Map<String, Integer> priorities = Collections.emptyMap();

    private ContentRuleRegistry() {
    }

    public static ContentRuleRegistry getInstance() {
        return INSTANCE;
    }

    void load() {
        Map<String, Integer> weights = null;
        // A RuntimeException from the config read is printed and leaves weights null, so a bad
        // config gives an empty map instead of a failed load.
        try {
            weights = ConfigReader.readWeights(PRIORITY_PATH);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Copied into a fresh HashMap, so later changes to the map the reader returned do not
        // reach priorities.
        priorities = weights == null ? Collections.<String, Integer>emptyMap() : new HashMap<>(weights);
    }

    public static final class Helper {
        private static boolean initialized;

        private Helper() {
        }

        /**
         * Loads the priorities and reloads them on "hs.commons.config.CONFIG_CHANGED". Runs once.
         */
        public static synchronized void init() {
            // initialized is set only after this check passes, so a call made before the app
            // context exists does nothing and a later call can still load.
            if (initialized || AppContext.getContext() == null) {
                return;
            }
            initialized = true;
            INSTANCE.load();
            AppContext.getContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    INSTANCE.load();
                }
            }, new IntentFilter("hs.commons.config.CONFIG_CHANGED"));
        }
    }
}
