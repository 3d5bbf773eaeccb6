package com.solvivan.rocketclean;

import java.io.Serializable;

/**
 * The ad network that served an ad, e.g. "FACEBOOKNATIVE": how long its ads stay valid, how its
 * ad corner is drawn (corner null means the ad decides) and its load cap, at most loadCap loads
 * per capMinutes. Values the placement config leaves out (negative) take the adapter's defaults.
 * Serializable, so it can be sent to the frequency cap provider.
 */
public final class VendorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String name;
    public final AdCornerConfig corner;
    /**
     * Code this network's own load failures are reported with: 90, an error of a third-party SDK.
     */
    public final int errorCode = 90;
    private int expireSeconds;
    private int loadCap;
    private int capMinutes;

    public VendorInfo(String name, int expireSeconds, AdCornerConfig corner) {
        this(name, expireSeconds, corner, -1, -1);
    }

    public VendorInfo(String name, int expireSeconds, AdCornerConfig corner, int loadCap, int capMinutes) {
        this.name = name;
        this.expireSeconds = expireSeconds;
        this.corner = corner;
        this.loadCap = loadCap;
        this.capMinutes = capMinutes;
    }

    /**
     * 0 or less: the ads never expire.
     */
    public int getExpireSeconds() {
        return Math.max(expireSeconds, 0);
    }

    /**
     * 0 or less: loads are not capped.
     */
    public int getLoadCap() {
        return Math.max(loadCap, 0);
    }

    /**
     * Length of the load cap window; 60 when unset.
     */
    public int getCapMinutes() {
        return capMinutes > 0 ? capMinutes : 60;
    }

    /**
     * The adapter's defaults (see AdContext.setTimeouts); each applies only where the config gave
     * no value, and a negative default leaves the value unset.
     */
    synchronized void applyDefaults(int defaultExpireSeconds, int defaultLoadCap, int defaultCapMinutes) {
        if (expireSeconds < 0) {
            expireSeconds = defaultExpireSeconds;
        }
        if (loadCap < 0) {
            loadCap = defaultLoadCap;
        }
        if (capMinutes < 0) {
            capMinutes = defaultCapMinutes;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
