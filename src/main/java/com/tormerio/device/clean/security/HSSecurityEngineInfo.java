package com.tormerio.device.clean.security;

/**
 * Versions of the virus engine and its database, and whether a newer one can be had.
 */
public class HSSecurityEngineInfo {
    private final String engineVersion;
    private final String databaseVersion;
    private final boolean updateAvailable;

    public HSSecurityEngineInfo(String engineVersion, String databaseVersion, boolean updateAvailable) {
        this.engineVersion = engineVersion;
        this.databaseVersion = databaseVersion;
        this.updateAvailable = updateAvailable;
    }

    public String getEngineVersion() {
        return engineVersion;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }
}
