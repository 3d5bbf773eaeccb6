/*
 * Opens MainActivity pointed at the memory function and tags SmartLock as the origin. It holds no
 * state, so parceling writes nothing and CREATOR just builds a new instance.
 */
package com.bridazo.test.module.memoryboost.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.solvivan.rocketclean.AppContext;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class MemoryDynamicContent implements IUserPresentDynamicContent {
    @Override
    public final String getName() {
        return "MemoryDynamicContent";
    }

    @Override
    public final void onUserPresent() {
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        // NEW_TASK lets the start come from a context that need not be an activity. CLEAR_TOP with
        // SINGLE_TOP hands the intent to an existing MainActivity through onNewIntent instead of
        // recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                        "EXTRA_VALUE_MEMORY");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        AppContext.getContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written because the class has no fields to restore.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<MemoryDynamicContent> CREATOR = new Parcelable.Creator<MemoryDynamicContent>() {
        @Override
        public MemoryDynamicContent createFromParcel(Parcel source) {
            return new MemoryDynamicContent();
        }

        @Override
        public MemoryDynamicContent[] newArray(int size) {
            return new MemoryDynamicContent[size];
        }
    };
}
