package com.solvivan.rocketclean;

/**
 * Holds the key-value store opened under the name "carb_store".
 */
public final class CarbStoreHolder {

    KeyValueStore store;

    public CarbStoreHolder() {
        store = KeyValueStore.getInstance("carb_store");
    }

}
