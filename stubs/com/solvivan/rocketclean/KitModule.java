// Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit), the base of a Fabric SDK kit such as
// Crashlytics. Fabric is not served here; only what the app's start-up calls is kept.
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * One kit started by KitBootstrapper. getIdentifier keys the kit in the kit map.
 */
public abstract class KitModule {

    public abstract String getIdentifier();

    public abstract String getVersion();

    /**
     * Runs on the bootstrapper's executor. Returning false marks the kit as not started.
     */
    protected abstract boolean onInitialize(Context context);
}
