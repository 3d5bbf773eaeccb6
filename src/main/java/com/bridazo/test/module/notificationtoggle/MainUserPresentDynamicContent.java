/*
 * A parcelable action that, when the user is present, opens MainActivity and can tell it which
 * function to jump to. Its only state is functionName. writeToParcel and the Parcel constructor
 * carry that string across in the same single-string order. A failed launch is swallowed, so the
 * caller sees no exception.
 */
package com.bridazo.test.module.notificationtoggle;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.solvivan.rocketclean.AppContext;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class MainUserPresentDynamicContent implements IUserPresentDynamicContent {


    /**
     * A null or empty value opens the main screen without any jump extras.
     */
    private String functionName;

    public MainUserPresentDynamicContent(String fn) {
        functionName = fn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void onUserPresent() {
        try {
            Intent intent = new Intent(AppContext.getAppContext(), MainActivity.class);
            // NEW_TASK is required because the launch comes from the application context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Both extras are added together, and only when a target exists; the origin is always
            // "Toggle".
            if (!TextUtils.isEmpty(functionName)) {
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", functionName);
                intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            }
            AppContext.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Ignore
        }
    }

    @Override
    public final String getName() {
        return "MainUserPresentDynamicContent";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(functionName);
    }

    /**
     * Reads the one string that writeToParcel writes. If fields are added, they must be read in
     * the same order they are written.
     */
    public MainUserPresentDynamicContent(Parcel in) {
        functionName = in.readString();
    }

    public static final Parcelable.Creator<MainUserPresentDynamicContent> CREATOR = new Parcelable.Creator<MainUserPresentDynamicContent>() {
        @Override
        public MainUserPresentDynamicContent createFromParcel(Parcel source) {
            return new MainUserPresentDynamicContent(source);
        }

        @Override
        public MainUserPresentDynamicContent[] newArray(int size) {
            return new MainUserPresentDynamicContent[size];
        }
    };
}
