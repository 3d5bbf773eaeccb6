/*
 * Concrete jump activity that keeps the base routing and seals openFunction against further
 * overrides.
 */
package com.solvivan.rocketclean;

public class FunctionJumpDefaultActivity extends FunctionJumpActivity {

    @Override
    protected final boolean openFunction(String functionNameToOpen) {
        return super.openFunction(functionNameToOpen);
    }

}
