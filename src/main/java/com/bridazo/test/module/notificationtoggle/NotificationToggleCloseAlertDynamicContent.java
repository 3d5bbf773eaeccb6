/*
 * A stateless parcelable action that opens ToggleAlertActivity from the application context, with
 * no transition animation, when the user is present. It has no fields, so writeToParcel writes
 * nothing and CREATOR builds a fresh instance without reading.
 */
package com.bridazo.test.module.notificationtoggle;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ToggleAlertActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class NotificationToggleCloseAlertDynamicContent implements IUserPresentDynamicContent {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public final void onUserPresent() {
        Intent intent = new Intent(AppContext.getAppContext(), ToggleAlertActivity.class);
        // NEW_TASK is needed when launching from the application context, and NO_ANIMATION
        // suppresses the activity transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // No exception is caught here, so a failed launch propagates to whoever calls
        // onUserPresent.
        AppContext.getAppContext().startActivity(intent);
    }

    @Override
    public final String getName() {
        return "NotificationToggleCloseAlertDynamicContent";
    }

    public static final Parcelable.Creator<NotificationToggleCloseAlertDynamicContent> CREATOR = new Parcelable.Creator<NotificationToggleCloseAlertDynamicContent>() {
        @Override
        public NotificationToggleCloseAlertDynamicContent createFromParcel(Parcel source) {
            // Nothing is read because nothing is written. Any new field must be added to both
            // writeToParcel and this construction.
            return new NotificationToggleCloseAlertDynamicContent();
        }

        @Override
        public NotificationToggleCloseAlertDynamicContent[] newArray(int size) {
            return new NotificationToggleCloseAlertDynamicContent[size];
        }
    };
}
