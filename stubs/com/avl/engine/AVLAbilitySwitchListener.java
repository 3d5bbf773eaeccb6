// Stand-in for the AVL virus engine SDK's ability-switch callback (com.avl.engine), which cannot
// be had here. The engine stand-in never switches abilities, so the interface has no callbacks.
package com.avl.engine;

/**
 * Told by the engine when one of its scan abilities is switched on or off.
 */
public interface AVLAbilitySwitchListener {
}
