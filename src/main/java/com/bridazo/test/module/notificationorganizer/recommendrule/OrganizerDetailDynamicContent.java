/*
 * Opens the notification organizer detail screen in MainActivity without a transition and carries
 * the origin name it was built with. That name is the only state, and it is what the parcel round
 * trip preserves.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.solvivan.rocketclean.AppContext;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class OrganizerDetailDynamicContent implements IUserPresentDynamicContent {
    /**
     * May be null; it is passed unchanged to the intent extra and the parcel.
     */
    private String originName;

    public OrganizerDetailDynamicContent(String name) {
        originName = name;
    }

    @Override
    public final String getName() {
        return "OrganizerDetailDynamicContent";
    }

    @Override
    public final void onUserPresent() {
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        // These are the same flags as the memory content plus NO_ANIMATION, so the screen appears
        // without a transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME",
                        originName);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                        "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
        AppContext.getContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads this single string back.
        dest.writeString(originName);
    }

    protected OrganizerDetailDynamicContent(Parcel in) {
        originName = in.readString();
    }

    public static final Parcelable.Creator<OrganizerDetailDynamicContent> CREATOR = new Parcelable.Creator<OrganizerDetailDynamicContent>() {
        @Override
        public OrganizerDetailDynamicContent createFromParcel(Parcel source) {
            return new OrganizerDetailDynamicContent(source);
        }

        @Override
        public OrganizerDetailDynamicContent[] newArray(int size) {
            return new OrganizerDetailDynamicContent[size];
        }
    };
}
