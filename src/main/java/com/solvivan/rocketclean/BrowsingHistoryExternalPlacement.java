/*
 * Decides whether to push a browsing-history security prompt, then shows it as a notification, an
 * alert activity or an in-app banner. A caller first runs check, checkValid or
 * checkValidForPlacement; check also tests an hour window on the calling thread. Each of them
 * evaluates isDisplayable on a new thread and delivers the verdict to the callback on the main
 * looper. isDisplayable stores the chosen slot in mode and the issue count in IgnoreListManager,
 * and display later reads both, so a check must finish before showing. Each display appends a
 * timestamp to a preference list that the next check prunes and counts.
 */
package com.solvivan.rocketclean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.BrowsingHistoryExternalContentAlertActivity;

import java.util.Calendar;

public final class BrowsingHistoryExternalPlacement implements Organizer {
    // Display slot picked by ActionLogger: 1 notification, 2 alert, 3 banner, -1 none.
    private int mode;

    @Override
    public final String getName() {
        // This name is embedded in the analytics keys and intent extras that display builds.
        return "SecurityExternalBrowsingHistory";
    }

    /**
     * Takes the same display path as show and differs only in the placement name passed to
     * analytics and intent extras.
     */
    public final void onUserPresentDelayed() {
        display("UserPresentDelayed");
    }

    @Override
    public final void show() {
        display("UserPresent");
    }

    public final void onAppBackToLauncher() {
        display("AppBackToLauncher");
    }

    /**
     * Logs a viewed event keyed by placement and controller, so ("UserPresent", "Banner") gives
     * "UserPresent_SecurityExternalBrowsingHistory_Banner". It then appends the current time to
     * the stored display list, which isDisplayable uses to count today's displays and find the
     * latest one.
     */
    private static void recordViewed(String placementName, String controller) {
        String eventName = "External_Content_Viewed";
        String[] params = new String[6];
        params[0] = "Placement_Content";
        params[1] = placementName + "_SecurityExternalBrowsingHistory";
        params[2] = "Placement_Content_Controller";
        params[3] = placementName + "_SecurityExternalBrowsingHistory_" + controller;
        params[4] = "osversion";
        params[5] = "" + Build.VERSION.SDK_INT;
        EventTracker.logEventWithFlagAndParams(eventName, true, params);
        PreferenceStore2 preferenceStore2 = PreferenceStore2.getStore(AppContext.getContext(), "optimizer_browsing_history_external_content");
        String displayedTimes = preferenceStore2.getString("PREF_KEY_DISPLAYED_TIME", "");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(displayedTimes);
        // Each entry ends with a comma, giving "t1,t2,". String.split drops the trailing empty
        // piece, so isDisplayable sees exactly the stored timestamps.
        stringBuilder.append(String.valueOf(System.currentTimeMillis() + ","));
        preferenceStore2.putString("PREF_KEY_DISPLAYED_TIME", stringBuilder.toString());
    }

    /**
     * Renders the prompt for the slot chosen by the last isDisplayable call. Each case records the
     * slot use and the view before showing anything, and any other slot value returns silently.
     */
    private void display(final String placementName) {
        switch (this.mode) {
            case 1: {
                Slot1Recorder.record();
                recordViewed(placementName, "Notification");
                Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                intent.addFlags(872480768);
                // These extras tell MainActivity which feature to open and that the launch came
                // from an external push. The push name joins placement and content name, as in
                // "UserPresent_SecurityExternalBrowsingHistory".
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
                intent.putExtra("EXTRA_CONTENT_NAME", getName());
                intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                StringBuilder pushNameBuilder = new StringBuilder();
                pushNameBuilder.append(placementName);
                pushNameBuilder.append("_");
                pushNameBuilder.append(getName());
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", pushNameBuilder.toString());
                // The same constant serves as the request code here and as the notification id
                // below, so posting again replaces both the pending intent and the visible
                // notification.
                PendingIntent activity = PendingIntent.getActivity(AppContext.getContext(), 803014, intent, 134217728);
                RemoteViews remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.pp);
                remoteViews.setImageViewBitmap(R.id.c3, BitmapUtils.toBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.wz), BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
                // Reads the count that isDisplayable saved, so the text matches the number of
                // issues found during the check.
                int ignoreCount = IgnoreListManager.getBrowsingHistoryCount(AppContext.getContext());
                // Looks up the raw plural template to locate the count placeholder. When there is
                // no placeholder, the formatted text is used without styling.
                int indexOf = AppContext.getContext().getResources().getQuantityString(R.plurals.l, ignoreCount).indexOf("%d");
                if (indexOf < 0) {
                    remoteViews.setTextViewText(R.id.a6w, AppContext.getContext().getResources().getQuantityString(R.plurals.l, ignoreCount, new Object[]{Integer.valueOf(ignoreCount)}));
                } else {
                    // Formatting copies the text before "%d" unchanged, so the number starts at
                    // indexOf. For example, "Found %d items" with a count of 12 gives a span from
                    // 6 to 8.
                    String quantityString = AppContext.getContext().getResources().getQuantityString(R.plurals.l, ignoreCount, new Object[]{Integer.valueOf(ignoreCount)});
                    SpannableString spannableString = new SpannableString(quantityString);
                    // Highlight the count where the "%d" placeholder sat
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), indexOf, String.valueOf(ignoreCount).length() + indexOf, 17);
                    remoteViews.setTextViewText(R.id.a6w, spannableString);
                }
                remoteViews.setTextViewText(R.id.a0s, AppContext.getContext().getString(R.string.ow));
                // The action button and the notification body share one pending intent, so both
                // open MainActivity the same way.
                remoteViews.setOnClickPendingIntent(R.id.a0s, activity);
                NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService("notification");
                NotificationCompat.Builder content = NotificationBuilders.create(AppContext.getContext(), "Security").setSmallIcon(R.drawable.a2l).setContent(remoteViews);
                content.setContentIntent(activity);
                content.setAutoCancel(true);
                Notification build = content.setWhen(0L).build();
                build.flags |= 16;
                // Cancelling first removes any earlier copy of this prompt before the new one is
                // posted under the same id.
                notificationManager.cancel(803014);
                notificationManager.notify(803014, build);
                // Only the notification slot logs this extra event.
                EventTracker2.logEvent("external_content_sent");
                return;
            }
            case 2: {
                Slot2Recorder.record();
                recordViewed(placementName, "Alert");
                // The alert activity receives only the placement name.
                Intent alertIntent = new Intent(AppContext.getContext(), BrowsingHistoryExternalContentAlertActivity.class);
                alertIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
                alertIntent.addFlags(268435456);
                AppContext.getContext().startActivity(alertIntent);
                return;
            }
            case 3: {
                Slot3Recorder.record();
                recordViewed(placementName, "Banner");
                // The banner is inflated without a parent and handed to BannerManager, which shows
                // it and later dismisses it.
                View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.g9, null);
                ((ImageView) inflate.findViewById(R.id.c3)).setImageResource(R.drawable.wy);
                TextView textView = (TextView) inflate.findViewById(R.id.a6w);
                // Repeats the notification's count-highlighting steps on a plain TextView.
                int ignoreCount = IgnoreListManager.getBrowsingHistoryCount(AppContext.getContext());
                int indexOf = AppContext.getContext().getResources().getQuantityString(R.plurals.l, ignoreCount).indexOf("%d");
                if (indexOf < 0) {
                    textView.setText(AppContext.getContext().getResources().getQuantityString(R.plurals.l, ignoreCount, new Object[]{Integer.valueOf(ignoreCount)}));
                } else {
                    String quantityString = AppContext.getContext().getResources().getQuantityString(R.plurals.l, ignoreCount, new Object[]{Integer.valueOf(ignoreCount)});
                    SpannableString spannableString = new SpannableString(quantityString);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), indexOf, String.valueOf(ignoreCount).length() + indexOf, 17);
                    textView.setText(spannableString);
                }
                // The close control only dismisses the banner; it logs nothing and opens nothing.
                inflate.findViewById(R.id.kt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        BannerManager.getInstance().dismiss();
                    }
                });
                Button button = (Button) inflate.findViewById(R.id.a0s);
                button.setText(R.string.ow);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The order is: dismiss the banner, record slot 3 with ActionLogger, log
                        // the click with a "_Banner" controller key, then open MainActivity on the
                        // security feature.
                        BannerManager.getInstance().dismiss();
                        ActionLogger.log(3);
                        String eventName = "External_Content_Clicked";
                        String[] params = new String[4];
                        params[0] = "Placement_Content";
                        params[1] = placementName + "_" + getName();
                        params[2] = "Placement_Content_Controller";
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(placementName);
                        stringBuilder.append("_");
                        stringBuilder.append(getName());
                        stringBuilder.append("_Banner");
                        params[3] = stringBuilder.toString();
                        EventTracker.logEventWithFlagAndParams(eventName, true, params);
                        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                        intent.addFlags(872480768);
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                        StringBuilder pushNameBuilder = new StringBuilder();
                        pushNameBuilder.append(placementName);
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

    // Runs off the main thread: checks switches, daily limit, interval and pending issues.
    private boolean isDisplayable() {
        // Each test returns false as soon as it fails, in this order: the user switch, the remote
        // Enable flag, an available slot, today's count under the limit, time since the last
        // display beyond the interval, and at least one pending history issue. Only when every
        // test passes is the issue count saved for display.
        boolean result;
        if (!PreferenceSwitchProvider.isNotificationBrowsingHistoryOn(AppContext.getContext())) {
            result = false;
        } else if (!ConfigReader.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "Enable"})) {
            result = false;
        } else {
            // The slot is stored before the later tests, so mode can hold a slot even when the
            // result is false.
            this.mode = ActionLogger.getCurrentSlot();
            if (this.mode == -1) {
                result = false;
            } else {
                PreferenceStore2 preferenceStore2 = PreferenceStore2.getStore(AppContext.getContext(), "optimizer_browsing_history_external_content");
                String displayedTimes = preferenceStore2.getString("PREF_KEY_DISPLAYED_TIME", "");
                int todayDisplayCount = 0;
                long lastShowTime;
                // An empty list means the prompt was never shown, and a lastShowTime of 0 lets the
                // interval test pass.
                if (TextUtils.isEmpty(displayedTimes)) {
                    lastShowTime = 0L;
                } else {
                    StringBuilder todayTimes = new StringBuilder();
                    // Counts today's entries and rewrites the list to keep only them. For example,
                    // "old,today1," counts 1 and is saved as "today1,". lastShowTime still comes
                    // from the last stored entry, even if that entry is from an earlier day.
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
                // With the default limit of 0, a count of 0 already reaches it, so nothing
                // displays unless the limit is configured above 0.
                if (todayDisplayCount >= ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "DisplayCountLimitPerDay"})) {
                    result = false;
                } else {
                    // Converts hours to milliseconds, so 3 hours gives 10,800,000. The elapsed
                    // time must be strictly greater than the interval.
                    int intervalTime = ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "TimeIntervalInHour"}) * 60 * 60 * 1000;
                    if (System.currentTimeMillis() - lastShowTime <= intervalTime) {
                        result = false;
                    } else {
                        // A count of 0 or below ends the check. Otherwise the count is saved so
                        // that display's text matches what was found.
                        int issueCount = SecurityIssueStore.getChromeHistoryCount();
                        if (issueCount <= 0) {
                            result = false;
                        } else {
                            IgnoreListManager.setBrowsingHistoryCount(AppContext.getContext(), issueCount);
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final void check(final Organizer.Callback callback) {
        // The window includes startTime and excludes endTime. With 9 and 21, an hour of 20 passes
        // and 21 fails; with both defaults at 0, no hour passes.
        int startTime = ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "StartTimePoint"});
        int endTime = ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "EndTimePoint"});
        int hour = Calendar.getInstance().get(11);
        int inTimeWindow;
        if (startTime <= hour && endTime > hour) {
            inTimeWindow = 1;
        } else {
            inTimeWindow = 0;
        }
        // Outside the window the callback runs synchronously on the caller's thread; inside it,
        // the callback runs later on the main looper.
        if (inTimeWindow == 0) {
            callback.onResult(false);
            return;
        }
        try {
            // isDisplayable reads preferences and issue stores, so it runs on a new thread, and
            // its result is posted to the main looper so the callback runs on the main thread.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    final boolean result = isDisplayable();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }).start();
        } catch (OutOfMemoryError unused) {
            // If the thread cannot start for lack of memory, the callback reports false instead of
            // going unanswered.
            callback.onResult(false);
        }
    }

    /**
     * Works like check but without the hour window or the out-of-memory fallback.
     */
    public final void checkValid(final Organizer.Callback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                final boolean result = isDisplayable();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs the same background test as checkValid and posts its result to the main looper.
     */
    public final void checkValidForPlacement(final String placementName, final Organizer.Callback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                final boolean result = isDisplayable();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
