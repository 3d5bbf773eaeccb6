/*
 * Decides whether to push a clipboard-manager prompt and shows it as a notification, an alert
 * activity or a banner. check runs synchronously: it reads the user switch and remote flag, takes
 * a slot from ActionLogger into mode, refuses while security issues exist, and applies a daily
 * count and an hour interval to timestamps kept in preferences. show then renders according to
 * mode, so check must run first. Each display appends a timestamp that the next check counts, and
 * all analytics and intents use the fixed placement name "UserPresentDelayed".
 */
package com.solvivan.rocketclean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.ClipboardExternalContentAlertActivity;

public final class ClipboardExternalPlacement implements Organizer {
    // Display slot picked by ActionLogger: 1 notification, 2 alert, 3 banner, -1 none.
    private int mode;

    @Override
    public final String getName() {
        return "SecurityExternalClipboard";
    }

    /**
     * Logs a viewed event whose controller key looks like
     * "UserPresentDelayed_SecurityExternalClipboard_Alert", then appends the current time to the
     * list that check reads.
     */
    private static void recordViewed(String placementName, String controller) {
        String eventName = "External_Content_Viewed";
        String[] params = new String[6];
        params[0] = "Placement_Content";
        params[1] = placementName + "_SecurityExternalClipboard";
        params[2] = "Placement_Content_Controller";
        params[3] = placementName + "_SecurityExternalClipboard_" + controller;
        params[4] = "osversion";
        params[5] = "" + Build.VERSION.SDK_INT;
        EventTracker.logEventWithFlagAndParams(eventName, true, params);
        PreferenceStore2 preferenceStore2 = PreferenceStore2.getStore(AppContext.getContext(), "optimizer_clipboard_external_content");
        String displayedTimes = preferenceStore2.getString("PREF_KEY_DISPLAYED_TIME", "");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(displayedTimes);
        // The trailing comma keeps entries separable, and split ignores the final empty piece.
        stringBuilder.append(String.valueOf(System.currentTimeMillis() + ","));
        preferenceStore2.putString("PREF_KEY_DISPLAYED_TIME", stringBuilder.toString());
    }

    /**
     * Each branch records the slot use and the view before showing anything; a mode other than 1,
     * 2 or 3 does nothing.
     */
    @Override
    public final void show() {
        switch (this.mode) {
            case 1: {
                Slot1Recorder.record();
                recordViewed("UserPresentDelayed", "Notification");
                Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                intent.addFlags(872480768);
                // This jump target opens the clipboard manager feature rather than the security
                // screen.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLIPBOARD_MANAGER");
                intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
                intent.putExtra("EXTRA_CONTENT_NAME", getName());
                intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("UserPresentDelayed");
                stringBuilder.append("_");
                stringBuilder.append(getName());
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", stringBuilder.toString());
                // Request code and notification id share 803013, which differs from the
                // browsing-history prompt's 803014. The two prompts can therefore coexist, while
                // repeats of this one replace each other.
                PendingIntent activity = PendingIntent.getActivity(AppContext.getContext(), 803013, intent, 134217728);
                RemoteViews remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.pp);
                remoteViews.setImageViewBitmap(R.id.c3, BitmapUtils.toBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.x1), BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
                // The colour and the static message string are set explicitly; there is no
                // count-dependent plural here.
                remoteViews.setTextColor(R.id.a6w, Color.parseColor("#424242"));
                remoteViews.setTextViewText(R.id.a6w, AppContext.getContext().getString(R.string.sg));
                remoteViews.setTextViewText(R.id.a0s, AppContext.getContext().getString(R.string.oy));
                remoteViews.setOnClickPendingIntent(R.id.a0s, activity);
                NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService("notification");
                NotificationCompat.Builder content = NotificationBuilders.create(AppContext.getContext(), "Security").setSmallIcon(R.drawable.a2l).setContent(remoteViews);
                content.setContentIntent(activity);
                content.setAutoCancel(true);
                Notification build = content.setWhen(0L).build();
                build.flags |= 16;
                // Cancels, then reposts under the same id, so only one copy is visible.
                notificationManager.cancel(803013);
                notificationManager.notify(803013, build);
                EventTracker2.logEvent("external_content_sent");
                return;
            }
            case 2: {
                Slot2Recorder.record();
                recordViewed("UserPresentDelayed", "Alert");
                // The alert activity receives only the placement name.
                Intent alertIntent = new Intent(AppContext.getContext(), ClipboardExternalContentAlertActivity.class);
                alertIntent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
                alertIntent.addFlags(268435456);
                AppContext.getContext().startActivity(alertIntent);
                return;
            }
            case 3: {
                Slot3Recorder.record();
                recordViewed("UserPresentDelayed", "Banner");
                // Inflated without a parent and handed to BannerManager to show.
                View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.g9, null);
                ((ImageView) inflate.findViewById(R.id.c3)).setImageResource(R.drawable.x0);
                TextView textView = (TextView) inflate.findViewById(R.id.a6w);
                textView.setTextColor(Color.parseColor("#424242"));
                textView.setText(AppContext.getContext().getString(R.string.sg));
                // The close control only dismisses the banner.
                inflate.findViewById(R.id.kt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        BannerManager.getInstance().dismiss();
                    }
                });
                Button button = (Button) inflate.findViewById(R.id.a0s);
                button.setText(R.string.oy);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The order is: dismiss the banner, record slot 3 with ActionLogger, log
                        // the click with a "_Banner" controller key, then open MainActivity on the
                        // clipboard manager feature.
                        BannerManager.getInstance().dismiss();
                        ActionLogger.log(3);
                        String eventName = "External_Content_Clicked";
                        String[] params = new String[4];
                        params[0] = "Placement_Content";
                        params[1] = "UserPresentDelayed_" + getName();
                        params[2] = "Placement_Content_Controller";
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("UserPresentDelayed");
                        stringBuilder.append("_");
                        stringBuilder.append(getName());
                        stringBuilder.append("_Banner");
                        params[3] = stringBuilder.toString();
                        EventTracker.logEventWithFlagAndParams(eventName, true, params);
                        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                        intent.addFlags(872480768);
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLIPBOARD_MANAGER");
                        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                        StringBuilder pushNameBuilder = new StringBuilder();
                        pushNameBuilder.append("UserPresentDelayed");
                        pushNameBuilder.append("_");
                        pushNameBuilder.append(getName());
                        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", pushNameBuilder.toString());
                        AppContext.getContext().startActivity(intent);
                    }
                });
                BannerManager.getInstance().show(inflate);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void check(Organizer.Callback callback) {
        // Runs on the caller's thread with no hour window and invokes the callback before
        // returning.
        boolean result;
        if (!PreferenceSwitchProvider.isNotificationClipboardOn(AppContext.getContext())) {
            result = false;
        } else if (!ConfigReader.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Clipboard", "Enable"})) {
            result = false;
        } else {
            PreferenceStore2 preferenceStore2 = PreferenceStore2.getStore(AppContext.getContext(), "optimizer_clipboard_external_content");
            // The slot is saved before the remaining tests, so mode may hold a slot even when the
            // result is false.
            this.mode = ActionLogger.getCurrentSlot();
            if (this.mode == -1) {
                result = false;
            } else {
                // With the default of 0, a count of 0 already reaches the limit, so nothing shows
                // unless the limit is configured higher.
                int displayCountLimit = ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Clipboard", "DisplayCountLimitPerDay"});
                // Any pending security issue suppresses this prompt.
                if (SecurityIssueStore.hasIssues()) {
                    result = false;
                } else {
                    String displayedTimes = preferenceStore2.getString("PREF_KEY_DISPLAYED_TIME", "");
                    int todayDisplayCount = 0;
                    long lastShowTime;
                    // An empty list means the prompt was never shown, and a lastShowTime of 0 lets
                    // the interval pass.
                    if (TextUtils.isEmpty(displayedTimes)) {
                        lastShowTime = 0L;
                    } else {
                        StringBuilder todayTimes = new StringBuilder();
                        // Counts today's entries and saves only those. For example, "a,b,c," with
                        // only b and c from today gives a count of 2 and stores "b,c,".
                        // lastShowTime comes from the last stored entry, c.
                        String[] split = displayedTimes.split(",");
                        for (String time : split) {
                            if (DateUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(time).longValue())) {
                                todayDisplayCount++;
                                todayTimes.append(time).append(",");
                            }
                        }
                        lastShowTime = Long.valueOf(split[split.length - 1]);
                        preferenceStore2.putString("PREF_KEY_DISPLAYED_TIME", todayTimes.toString());
                    }
                    if (todayDisplayCount >= displayCountLimit) {
                        result = false;
                    } else {
                        // Converts hours to milliseconds, so 4 hours gives 14,400,000. A display
                        // exactly 4 hours ago fails, because elapsed time must be strictly
                        // greater.
                        int intervalTime = ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Clipboard", "TimeIntervalInHour"}) * 60 * 60 * 1000;
                        result = System.currentTimeMillis() - lastShowTime > intervalTime;
                    }
                }
            }
        }
        callback.onResult(result);
    }
}
