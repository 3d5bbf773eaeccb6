/*
 * Unlock-time content that brings MainActivity forward with extras asking it to open the CPU
 * cooler, with "SmartLock" as the origin. Because the class carries no fields, CREATOR only builds
 * a fresh instance, and any copy read back from a parcel behaves exactly like the one that was
 * written.
 */
package com.bridazo.test.module.cpucooler.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.solvivan.rocketclean.AppContext;

/**
 * Opens the CPU cooler of MainActivity when the user unlocks the device. It holds no state, so
 * parceling writes nothing.
 */
public class CpuUserPresentDynamicContent implements IUserPresentDynamicContent {
    @Override
    public final String getName() {
        return "CpuUserPresentDynamicContent";
    }

    @Override
    public final void onUserPresent() {
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        // NEW_TASK is required because the start comes from the application context, not an
        // activity. CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity, clears the
        // activities above it and delivers this intent to it instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        AppContext.getContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<CpuUserPresentDynamicContent> CREATOR = new Parcelable.Creator<CpuUserPresentDynamicContent>() {
        @Override
        public CpuUserPresentDynamicContent createFromParcel(Parcel source) {
            return new CpuUserPresentDynamicContent();
        }

        @Override
        public CpuUserPresentDynamicContent[] newArray(int size) {
            return new CpuUserPresentDynamicContent[size];
        }
    };
}
