/*
 * Implements the AVL engine's ability-switch listener interface and only keeps a reference to a
 * ScanListenerRegistry.
 */
package com.solvivan.rocketclean;

import com.avl.engine.AVLAbilitySwitchListener;

public final class AbilitySwitchListener implements AVLAbilitySwitchListener {
    final ScanListenerRegistry registry;

    public AbilitySwitchListener(ScanListenerRegistry registry) {
        this.registry = registry;
    }
}
