/*
 * Builds Parcelable resource descriptors that hold a value, a checksum, and the path and type
 * inherited from BaseResource. fromConfig reads a JSON config map and fromValue wraps a bare
 * string. Both return null when the value is empty, and both leave the path empty until setPath is
 * called. The Parcel fields are written as path, type, value, checksum, and the private Parcel
 * constructor reads them in that order, passing the first two to the superclass.
 */
package net.vallara.autopilot.core.resource;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.solvivan.rocketclean.BaseResource;
import com.solvivan.rocketclean.EventJsonHelper;
import com.solvivan.rocketclean.JsonMap;

public class Resource extends BaseResource implements Parcelable {
    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        public final Resource createFromParcel(Parcel parcel) {
            return new Resource(parcel);
        }

        public final Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
    public String checksum;
    public String value;

    public static Resource fromConfig(JsonMap configJson) {
        int resourceType = 1;
        String value = EventJsonHelper.getString(configJson, "value");
        String checksum = EventJsonHelper.getString(configJson, "checksum");
        // The type string only chooses between resource type 2 and type 1.
        String type = EventJsonHelper.getString(configJson, "type");
        // "local" resources are type 2, everything else is type 1
        switch (type) {
            case "local":
                resourceType = 2;
                break;
            default:
                break;
        }
        // The value is checked after the type is resolved, so a config with "type":"local" and an
        // empty "value" still returns null.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new Resource(value, checksum, resourceType);
    }

    public static Resource fromValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // A bare value gets an empty checksum and type 1, the same as a non-"local" config entry.
        return new Resource(value, "", 1);
    }

    private Resource(String value, String checksum, int type) {
        // The path starts empty. setPath fills it in later, and that path is what writeToParcel
        // sends.
        super("", type);
        this.value = value;
        this.checksum = checksum;
    }

    private Resource(Parcel in) {
        // The superclass arguments are read first because writeToParcel writes path and type
        // before value and checksum.
        super(in.readString(), in.readInt());
        this.value = in.readString();
        this.checksum = in.readString();
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.type);
        dest.writeString(this.value);
        dest.writeString(this.checksum);
    }
}
