/*
 * Wraps the PreferenceStore2 named "carb_store", obtained once from the application context at
 * construction.
 */
package com.solvivan.rocketclean;

public final class CarbStoreHolder {

    PreferenceStore2 store;

    public CarbStoreHolder() {
        store = PreferenceStore2.getInstance(AppContext.getContext(), "carb_store");
    }

}
