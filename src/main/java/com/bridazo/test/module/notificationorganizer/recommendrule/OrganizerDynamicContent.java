/*
 * Handles the user-present moment for the notification organizer. It first marks authorization,
 * then either opens the organizer detail screen directly or guides the user to grant notification
 * access. If the feature check passes, it logs success and opens MainActivity on the detail
 * function. Otherwise it unlocks the settings app in the app lock and shows a guide overlay whose
 * wording comes from a remote config value. It then polls on the main looper every 2 seconds for
 * access. The poll either ends like the direct path, dismissing the overlay and relocking
 * settings, or gives up after 60 tries and relocks.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppLockPrefs;
import com.solvivan.rocketclean.AuthorizationFlag;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.EventTracker2;
import com.solvivan.rocketclean.GuideOverlayManager;
import com.solvivan.rocketclean.NotificationAccessChecker;
import com.solvivan.rocketclean.NotificationUtils;
import com.solvivan.rocketclean.OrganizerUsageTracker;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AutopilotConfig;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class OrganizerDynamicContent implements IUserPresentDynamicContent {
    private String originName;

    public OrganizerDynamicContent(String name) {
        originName = name;
    }

    @Override
    public final String getName() {
        return "OrganizerDynamicContent";
    }

    @Override
    public final void onUserPresent() {
        AuthorizationFlag.setAuthorized(true);
        if (NotificationUtils.isFeatureEnabled()) {
            EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully",
                                                new String[]{
                                                        "Entrance", this.originName});
            Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", this.originName);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                            "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
            AppContext.getContext().startActivity(intent);
            // Logged after the activity starts; the polled path logs
            // notification_activate_successfully before this same event.
            EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            // A one-element array lets the anonymous Runnable change the count while the captured
            // variable stays final.
            final int[] count = {0};
            // Polls every 2 seconds, up to 60 times, until notification access is granted
            final Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    // Counted before the check, so the 60th run is the last: at most 60 checks,
                    // about 120 seconds after the first post.
                    count[0]++;
                    if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                        GuideOverlayManager.getInstance().dismiss();
                        // Relocks the settings package that was unlocked below before the first
                        // poll ran.
                        AppLockPrefs.relock("com.android.settings");
                        OrganizerUsageTracker.onAuthorizationGranted();

                        EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully",
                                                            new String[]{"Entrance", originName});
                        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME",
                                        originName);
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                                        "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
                        AppContext.getContext().startActivity(intent);
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "notification_activate_successfully");
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                    } else {
                        if (count[0] < 60) {
                            // Reposts itself; here this is the Runnable, not the outer content.
                            handler.postDelayed(this, 2000L);
                        } else {
                            // Out of tries: settings is relocked and polling stops.
                            AppLockPrefs.relock("com.android.settings");
                        }
                    }
                }
            };
            // The first check runs 2 seconds from now; the unlock, tracking and overlay below all
            // happen before it.
            handler.postDelayed(runnable, 2000L);

            AppLockPrefs.unlock("com.android.settings");
            OrganizerUsageTracker.onAuthorizationRequested();

            EventTracker.logEventWithParamArray("NotiOrganizer_AuthorizedPageViewed",
                                                new String[]{
                                                        "Entrance", this.originName});
            String guideText = AppContext.getContext().getString(R.string.g3, AppContext.getContext().getString(R.string.cg));
            // Defaults to old, and any value other than new keeps the g3 text; both variants are
            // formatted with the same cg string.
            String ver = AutopilotConfig.getString("topic-1523088442483-145", "authorized_copywriting_test", "old");
            if ("new".equals(ver)) {
                guideText = AppContext.getContext().getString(R.string.ac4, AppContext.getContext().getString(R.string.cg));
            }

            GuideOverlayManager.getInstance().showGuideOverlay(AppContext.getContext(), guideText, 1002);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the origin name, which the Parcel constructor reads back.
        dest.writeString(originName);
    }

    protected OrganizerDynamicContent(Parcel in) {
        originName = in.readString();
    }

    public static final Parcelable.Creator<OrganizerDynamicContent> CREATOR = new Parcelable.Creator<OrganizerDynamicContent>() {
        @Override
        public OrganizerDynamicContent createFromParcel(Parcel source) {
            return new OrganizerDynamicContent(source);
        }

        @Override
        public OrganizerDynamicContent[] newArray(int size) {
            return new OrganizerDynamicContent[size];
        }
    };
}
