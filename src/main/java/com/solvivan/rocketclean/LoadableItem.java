package com.solvivan.rocketclean;

/**
 * An item ItemLoader can try to load; it reports once whether the load succeeded.
 */
public interface LoadableItem {

    void load(LoadListener listener);

    interface LoadListener {
        void onLoadResult(boolean success);
    }
}
