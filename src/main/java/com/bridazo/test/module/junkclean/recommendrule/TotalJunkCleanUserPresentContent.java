/*
 * Carries a subtitle string and, when onUserPresent runs, starts MainActivity with extras for a
 * done page of the JunkClean module. Only the subtitle is parcelled, so both titles are resolved
 * from string resources each time onUserPresent runs.
 */
package com.bridazo.test.module.junkclean.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class TotalJunkCleanUserPresentContent implements IUserPresentDynamicContent {
    public static final Parcelable.Creator<TotalJunkCleanUserPresentContent> CREATOR = new Parcelable.Creator<TotalJunkCleanUserPresentContent>() {
        @Override
        public final TotalJunkCleanUserPresentContent createFromParcel(Parcel source) {
            return new TotalJunkCleanUserPresentContent(source);
        }

        @Override
        public final TotalJunkCleanUserPresentContent[] newArray(int size) {
            return new TotalJunkCleanUserPresentContent[size];
        }
    };

    private String subtitle;

    protected TotalJunkCleanUserPresentContent(Parcel in) {
        this.subtitle = in.readString();
    }

    public TotalJunkCleanUserPresentContent(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public final String getName() {
        return "AppJunkCleanUserPresentContent";
    }

    @Override
    public final void onUserPresent() {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and delivers this
        // intent to it instead of stacking a new copy.
        Intent i = new Intent(AppContext.getContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Intent extras are matched by exact key string, so each key and value here must be
        // spelled as the receiver expects.
        i.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
        i.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME",
                "JunkClean");
        i.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE",
                BitmapUtils.getString(R.string.oq));

        i.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE",
                BitmapUtils.getString(R.string.y7));
        i.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE",
                subtitle);
        // Records SmartLock as the origin name for this launch.
        i.putExtra("EXTRA_ORIGIN_NAME",
                "SmartLock");
        AppContext.getContext().startActivity(i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the subtitle, matching the single readString in the parcel constructor.
        dest.writeString(this.subtitle);
    }
}
