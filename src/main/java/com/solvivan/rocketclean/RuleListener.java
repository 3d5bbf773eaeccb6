/*
 * Callback contract for rules that must react once a toolbar activity is ready.
 */
package com.solvivan.rocketclean;

public interface RuleListener extends BaseRule {
    void onRuleReady(ToolbarBaseActivity toolbarBaseActivity);
}
