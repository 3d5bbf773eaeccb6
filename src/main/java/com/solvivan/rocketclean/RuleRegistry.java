/*
 * Holds one process-wide group of RuleListener rules, reached through Holder.getInstance(), to
 * which callers add rules with register.
 */
package com.solvivan.rocketclean;

public final class RuleRegistry {
    /**
     * Both key paths share their first four segments and differ only in the last one, Priority
     * versus UnConditional.
     */
    public RuleGroup<RuleListener> rules = new RuleGroup<>(new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "Priority"}, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "UnConditional"});

    private RuleRegistry() {
    }

    public final void register(RuleListener rule) {
        this.rules.add(rule);
    }

    public static final class Holder {
        /**
         * The private constructor leaves this eagerly created field as the only instance.
         */
        private static final RuleRegistry instance = new RuleRegistry();

        public static RuleRegistry getInstance() {
            return instance;
        }
    }
}
