/*
 * Opens the main activity on the security function when onUserPresent is called, passing a jump
 * target and a SmartLock origin as string extras. The class holds no fields, so writing to a
 * parcel stores nothing and reading one back just makes a fresh instance.
 */
package com.bridazo.test.module.security.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.solvivan.rocketclean.AppContext;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class SecurityUserPresentDynamicContent implements IUserPresentDynamicContent {
    public static final Parcelable.Creator<SecurityUserPresentDynamicContent> CREATOR = new Parcelable.Creator<SecurityUserPresentDynamicContent>() {
        @Override
        public final SecurityUserPresentDynamicContent createFromParcel(Parcel in) {
            // Reads nothing from the parcel, matching the empty writeToParcel; both must change
            // together if fields are added.
            return new SecurityUserPresentDynamicContent();
        }

        @Override
        public final SecurityUserPresentDynamicContent[] newArray(int size) {
            return new SecurityUserPresentDynamicContent[size];
        }
    };

    @Override
    public final String getName() {
        return "SecurityUserPresentDynamicContent";
    }

    @Override
    public final void onUserPresent() {
        // The start comes from the application context rather than an activity, and Android
        // requires the new-task flag for such a launch.
        Intent launchIntent = new Intent(AppContext.getContext(), MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        launchIntent.addFlags(872415232);
        launchIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        launchIntent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        AppContext.getContext().startActivity(launchIntent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
