/*
 * Immutable set of per-process feature switches. A Builder is adjusted field by field, then build
 * copies each value into the final fields of a new AppConfig. The built config keeps no reference
 * to its builder, so later changes to the builder do not affect it.
 */
package com.solvivan.rocketclean;

/**
 * Per-process switches of the framework parts, built once by AppContext.buildConfig(). Every part
 * is on unless the builder turns it off.
 */
public final class AppConfig {

    public final boolean analyticsEnabled;
    public final boolean backgroundSyncEnabled;
    public final boolean cloudSyncEnabled;
    public final boolean crashReportEnabled;
    public final boolean crossProcessEnabled;
    public final boolean firebaseEnabled;
    public final boolean jobSchedulerEnabled;
    public final boolean logUploadEnabled;
    public final boolean mainServiceEnabled;
    public final boolean networkPollingEnabled;
    public final boolean notificationsEnabled;
    public final boolean remoteConfigEnabled;

    /**
     * Copies each builder field one to one; a switch added to the Builder must also be added here
     * and as a final field, or its value is never carried over.
     */
    private AppConfig(Builder builder) {
        analyticsEnabled = builder.analyticsEnabled;
        backgroundSyncEnabled = builder.backgroundSyncEnabled;
        cloudSyncEnabled = builder.cloudSyncEnabled;
        crashReportEnabled = builder.crashReportEnabled;
        crossProcessEnabled = builder.crossProcessEnabled;
        firebaseEnabled = builder.firebaseEnabled;
        jobSchedulerEnabled = builder.jobSchedulerEnabled;
        logUploadEnabled = builder.logUploadEnabled;
        mainServiceEnabled = builder.mainServiceEnabled;
        networkPollingEnabled = builder.networkPollingEnabled;
        notificationsEnabled = builder.notificationsEnabled;
        remoteConfigEnabled = builder.remoteConfigEnabled;
    }

    /**
     * The fields are public and mutable, so callers set only the switches they want off and then
     * call build. Each call to build gives a new, independent AppConfig.
     */
    public static final class Builder {
        public boolean analyticsEnabled = true;
        public boolean backgroundSyncEnabled = true;
        public boolean cloudSyncEnabled = true;
        public boolean crashReportEnabled = true;
        public boolean crossProcessEnabled = true;
        public boolean firebaseEnabled = true;
        public boolean jobSchedulerEnabled = true;
        public boolean logUploadEnabled = true;
        public boolean mainServiceEnabled = true;
        public boolean networkPollingEnabled = true;
        public boolean notificationsEnabled = true;
        public boolean remoteConfigEnabled = true;

        public AppConfig build() {
            return new AppConfig(this);
        }
    }
}
