// Stand-in for Fabric's IdManager (io.fabric.sdk.android.services.common.IdManager).
package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;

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

    public String getAppIdentifier() {
        return appIdentifier;
    }

    /**
     * The identifier given to the builder, else the installer package, else "".
     */
    public String getAppInstallIdentifier() {
        if (!TextUtils.isEmpty(appInstallIdentifier)) {
            return appInstallIdentifier;
        }
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public String getInstallationId() {
        return AutoPilotPrefs.getInstallationUuid(context);
    }

    public int getKitCount() {
        return kits.size();
    }
}
