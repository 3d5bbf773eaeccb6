package com.tormerio.device.clean.security;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One scanned app or file and the engine's verdict on it. A danger level of 0 means clean.
 */
public class HSSecurityInfo implements Parcelable {
    private String packageName;
    private String appName;
    private String path;
    private int dangerLevel;
    private String virusName = "";
    private String description = "";

    public HSSecurityInfo(String packageName, String appName, String path) {
        this.packageName = packageName == null ? "" : packageName;
        this.appName = appName == null ? "" : appName;
        this.path = path == null ? "" : path;
    }

    /**
     * An installed app to scan; name and path are filled in by the scan.
     */
    public HSSecurityInfo(String packageName) {
        this(packageName, "", "");
    }

    /**
     * True for an installed app or an APK file that names its package; false for a plain file.
     */
    public boolean isApp() {
        return !TextUtils.isEmpty(packageName);
    }

    /**
     * Fills in what a scan learned about the item: its package (from an APK file), label and path.
     * Null arguments keep the current values.
     */
    public void setAppInfo(String packageName, String appName, String path) {
        if (packageName != null) {
            this.packageName = packageName;
        }
        if (appName != null) {
            this.appName = appName;
        }
        if (path != null) {
            this.path = path;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * The source path of an app, or the path of a scanned file.
     */
    public String getPath() {
        return path;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    public String getVirusName() {
        return virusName;
    }

    /**
     * The family of the match, the part of the virus name before '/', e.g. "Trojan" for
     * "Trojan/Android.Fake.a". Empty for a clean item.
     */
    public String getVirusType() {
        if (TextUtils.isEmpty(virusName)) {
            return "";
        }
        int slash = virusName.indexOf('/');
        return slash < 0 ? virusName : virusName.substring(0, slash);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Records the engine's verdict.
     */
    public void setScanResult(int dangerLevel, String virusName, String description) {
        this.dangerLevel = dangerLevel;
        this.virusName = virusName == null ? "" : virusName;
        this.description = description == null ? "" : description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(path);
        dest.writeInt(dangerLevel);
        dest.writeString(virusName);
        dest.writeString(description);
    }

    public static final Creator<HSSecurityInfo> CREATOR = new Creator<HSSecurityInfo>() {
        @Override
        public HSSecurityInfo createFromParcel(Parcel source) {
            HSSecurityInfo info = new HSSecurityInfo(source.readString(), source.readString(), source.readString());
            int level = source.readInt();
            String virusName = source.readString();
            info.setScanResult(level, virusName, source.readString());
            return info;
        }

        @Override
        public HSSecurityInfo[] newArray(int size) {
            return new HSSecurityInfo[size];
        }
    };
}
