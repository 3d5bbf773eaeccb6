/*
 * Callback receiving one JunkWrapper per accept call.
 */
package com.solvivan.rocketclean;

import com.bridazo.test.module.junkclean.model.JunkWrapper;

public interface JunkWrapperListener {
    void accept(JunkWrapper junkWrapper);
}
