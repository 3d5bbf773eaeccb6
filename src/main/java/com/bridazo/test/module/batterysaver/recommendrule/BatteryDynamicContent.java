/*
 * Holds a battery-saver result that can be passed through a Parcel. When the user unlocks the
 * device, it opens MainActivity at one of two screens: a done page whose subtitle shows the
 * remaining time, or the battery-saver screen. The Parcel constructor and writeToParcel must
 * handle the fields in the same order, remaining minutes first and mode second, and CREATOR links
 * unpacking to that constructor. onUserPresent reads only these two fields, so the mode that was
 * parceled decides which screen opens, if any.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class BatteryDynamicContent implements IUserPresentDynamicContent {
    /**
     * Rebuilds instances from a Parcel through the Parcel constructor. newArray allocates a real
     * BatteryDynamicContent array, so callers that cast the result to that array type succeed.
     */
    public static final Parcelable.Creator<BatteryDynamicContent> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new BatteryDynamicContent(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return (Object[]) new BatteryDynamicContent[size];
        }
    };
    /**
     * Chooses what onUserPresent opens: 1 gives the done page, 2 gives the battery-saver page, and
     * any other value opens nothing. The field starts at 2, so instances built without a Parcel
     * open the battery-saver page.
     */
    private int mode = 2;
    /**
     * Minutes shown in the done-page subtitle. The no-argument and byte constructors leave it at
     * 0, which yields an empty subtitle.
     */
    private int remainingMinutes;

    public BatteryDynamicContent(Parcel parcel) {
        // Must match the write order in writeToParcel; swapping these two reads would exchange the
        // minutes and the mode.
        this.remainingMinutes = parcel.readInt();
        this.mode = parcel.readInt();
    }

    public BatteryDynamicContent() {
    }

    public BatteryDynamicContent(byte b) {
    }

    @Override
    public final String getName() {
        return "BatteryDynamicContent";
    }

    @Override
    public final void onUserPresent() {
        Intent intent;
        switch (this.mode) {
            case 1:
                intent = new Intent(AppContext.getContext(), MainActivity.class);
                intent.addFlags(872415232);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
                intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
                intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME", "BatterySaver");
                intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", AppContext.getContext().getString(R.string.wv));
                intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE", AppContext.getContext().getString(R.string.y7));
                String subtitle = "";
                // Splits the minutes into whole hours and leftover minutes, and adds each part
                // only when it is above zero. 125 becomes 2 and 5, giving "2H5M"; 60 gives "1H";
                // 45 gives "45M"; 0 or any negative value gives an empty subtitle.
                int hours = this.remainingMinutes / 60;
                if (hours > 0)
                    subtitle = hours + "H";
                int minutes = this.remainingMinutes % 60;
                if (minutes > 0)
                    subtitle = subtitle + minutes + "M";
                intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", subtitle);
                AppContext.getContext().startActivity(intent);
                break;
            case 2:
                intent = new Intent(AppContext.getContext(), MainActivity.class);
                intent.addFlags(872415232);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
                AppContext.getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.remainingMinutes);
        parcel.writeInt(this.mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
