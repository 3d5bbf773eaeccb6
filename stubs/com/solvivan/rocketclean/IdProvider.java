// Stand-in for Fabric's IdManager (io.fabric.sdk.android.services.common.IdManager).
package com.solvivan.rocketclean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Identifiers the kits report: the app identifier (the package name by default), the installer
 * that installed the app and a random id kept for the installation.
 */
public final class IdProvider {
    private final Context context;
    private final String appIdentifier;
    private final String appInstallIdentifier;
    private final List<KitModule> kits;

    public IdProvider(Context context, String appIdentifier, String appInstallIdentifier, Collection<KitModule> kits) {
        this.context = context;
        this.appIdentifier = appIdentifier;
        this.appInstallIdentifier = appInstallIdentifier;
        this.kits = new ArrayList<>(kits);
    }
}
