/*
 * Decides whether to push an external CPU temperature prompt and delivers it. check runs a chain
 * of gates: slot, reminder switch, config switch, 30 minutes since the last cooling, a daily
 * display cap, an hourly spacing and a temperature threshold. show then uses the stored slot to
 * post a notification, open the alert activity or show a banner, each under "UserPresentDelayed".
 * markShown and markShown2 skip check and post the notification for the battery placements.
 * reportViewed appends a timestamp list that check reads and prunes.
 */
package com.solvivan.rocketclean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

/**
 * External CPU content. check must run before show, because it stores the displayType that show
 * switches on.
 */
public final class ExternalCpuPushHandler implements DisconnectedContent, StatusChangedContent, Organizer {
    /**
     * 1 means notification, 2 alert and 3 banner. Any other value, including -1, makes show do
     * nothing, since the switch has no default.
     */
    private int displayType;

    private static void showNotification(String placementName) {
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(872480768);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "ExternalCpu");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_ExternalCpu");
        // The whole notification and its R.id.a0s button share this PendingIntent, so either tap
        // opens MainActivity on the CPU function.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 803011,
                intent, 134217728);

        RemoteViews view = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.pp);
        Bitmap bitmap = BitmapUtils.toBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.x3),
                BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40));
        view.setImageViewBitmap(R.id.c3, bitmap);
        String tempText = buildTemperatureText();
        String desc = AppContext.getContext().getString(R.string.sh, tempText);
        view.setTextViewText(R.id.a6w,
                TextStyleHelper.highlight(desc, tempText,
                        new ForegroundColorSpan(Color.parseColor("#4285f4"))));
        view.setTextViewText(R.id.a0s,
                AppContext.getContext().getString(R.string.qo));
        view.setOnClickPendingIntent(R.id.a0s, pendingIntent);
        NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService("notification");
        NotificationCompat.Builder builder = NotificationBuilders.create(AppContext.getContext(), "CpuCooler")
                .setSmallIcon(R.drawable.lb).setContent(view);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.setWhen(0L).build();
        notification.flags |= 16;
        // The same id 803011 is cancelled and reposted, so only one external CPU notification
        // exists at a time, whatever the placement.
        manager.cancel(803011);
        manager.notify(803011, notification);
    }

    private static void reportViewed(String placementName, String displayStyle) {
        EventTracker.logEventWithFlagAndParams("External_Content_Viewed", true,
                new String[]{"Placement_Content", placementName + "_ExternalCpu",
                        "Placement_Content_Controller", placementName + "_ExternalCpu_" + displayStyle,
                        "osversion", Build.VERSION.SDK_INT + ""});
        PreferenceStore2 prefs = PreferenceStore2.open(AppContext.getContext(), "optimizer_cpu_external_content");
        String displayedTime = prefs.getString("PREF_KEY_DISPLAYED_TIME", "");
        // Appends "<millis>," to the list, giving e.g. "1000,2000,". String.split in check drops
        // the trailing empty piece.
        prefs.putString("PREF_KEY_DISPLAYED_TIME", displayedTime +
                System.currentTimeMillis() + ",");
        EventTracker2.logEvent("external_content_sent");
    }

    private static String buildTemperatureText() {
        // Truncated before any conversion, so 41.7 °C shows as 41, or as 105 in Fahrenheit.
        int deviceTemp = (int) BatteryInfo.getInstance().getCpuTemperature();
        String tempStr;
        if (PreferenceSwitchProvider.isTemperatureUnitMetric(AppContext.getContext())) {
            tempStr = String.valueOf(deviceTemp) + AppContext.getContext().getString(R.string.k9);
        } else {
            tempStr = String.valueOf((int) TemperatureConverter.toFahrenheit((float) deviceTemp)) +
                    AppContext.getContext().getString(R.string.k_);
        }
        return tempStr;
    }

    @Override
    public final void show() {
        switch (displayType) {
            case 1:
                // Each form records its slot and logs the view, including the timestamp used for
                // check's caps, before the prompt is displayed.
                Slot1Recorder.record();
                reportViewed("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                break;
            case 2:
                Slot2Recorder.record();
                reportViewed("UserPresentDelayed", "Alert");
                // Started from the application context; the activity then shows the dialog itself.
                Intent intent = new Intent(AppContext.getContext(), ExternalCpuDialogActivity.class);
                intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
                intent.addFlags(268435456);
                AppContext.getContext().startActivity(intent);
                break;
            case 3:
                Slot3Recorder.record();
                reportViewed("UserPresentDelayed", "Banner");
                View rootView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.g8, null);
                ((ImageView) rootView.findViewById(R.id.c3)).setImageResource(R.drawable.x2);
                TextView bannerTipsView = (TextView) rootView.findViewById(R.id.a6w);
                String tempText = buildTemperatureText();
                String desc = AppContext.getContext().getString(R.string.sh, tempText);
                bannerTipsView.setText(TextStyleHelper.highlight(desc, tempText,
                        new ForegroundColorSpan(Color.parseColor("#4285f4"))));
                ((TextView) rootView.findViewById(R.id.a6x))
                        .setText(AppContext.getContext().getString(R.string.ps));
                // The close button only dismisses the banner. The action button below also logs
                // the click and opens MainActivity.
                rootView.findViewById(R.id.kt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        BannerManager.getInstance().dismiss();
                    }
                });
                Button button = (Button) rootView.findViewById(R.id.a0s);
                button.setText(R.string.qo);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        BannerManager.getInstance().dismiss();
                        // Code 3 marks the banner form; the alert dialog logs 2.
                        ActionLogger.log(3);
                        EventTracker.logEventWithFlagAndParams("External_Content_Clicked", true,
                                new String[]{"Placement_Content", "UserPresentDelayed" + "_ExternalCpu",
                                        "Placement_Content_Controller", "UserPresentDelayed" + "_ExternalCpu_Banner"});
                        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                        intent.addFlags(872480768);
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed" + "_ExternalCpu");
                        AppContext.getContext().startActivity(intent);
                    }
                });
                BannerManager.getInstance().show(rootView);
                break;
        }
    }

    @Override
    public final void markShown() {
        // Bypasses check and displayType: the battery-status-changed placement always gets the
        // notification form.
        BatteryPrefs.recordPushSent();
        reportViewed("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
    }

    @Override
    public final void checkContent(
            DisconnectedContent.DisconnectedContentCallback callback) {
        // Disconnected content always passes its check.
        callback.onCheckPassed();
    }

    @Override
    public final void checkContent(
            StatusChangedContent.StatusChangedContentCallback callback) {
        // Status-changed content always reports false here.
        callback.onResult(false);
    }

    @Override
    public final void check(Organizer.Callback callback) {
        // Kept for show. A value of -1 means no display type, so nothing is shown.
        displayType = ActionLogger.getCurrentSlot();
        if (displayType == -1) {
            callback.onResult(false);
            return;
        }

        boolean isEligibleForDisplay;
        if (!PreferenceSwitchProvider.isCpuReminderOn(AppContext.getContext())) {
            isEligibleForDisplay = false;
        } else if (!ConfigReader.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Cpu", "Enable"})) {
            isEligibleForDisplay = false;
        } else if (System.currentTimeMillis() - CpuCoolerState.getLastCoolTime() < 1800000L) {
            isEligibleForDisplay = false;
        } else {
            PreferenceStore2 prefs = PreferenceStore2.open(AppContext.getContext(), "optimizer_cpu_external_content");
            String timestamps = prefs.getString("PREF_KEY_DISPLAYED_TIME", "");
            long lastDisplayTime;

            int showCountInCurDay;
            // With no stored history, the daily count is 0 and lastDisplayTime is 0, so the hourly
            // spacing gate passes.
            if (TextUtils.isEmpty(timestamps)) {
                lastDisplayTime = 0L;
                showCountInCurDay = 0;
            } else {
                StringBuilder updatedTimestamps = new StringBuilder();
                String[] timestampArray = timestamps.split(",");
                showCountInCurDay = 0;
                for (String timestampStr : timestampArray) {
                    boolean isInCurDay = DateUtils.isSameDay(System.currentTimeMillis(),
                            Long.valueOf(timestampStr).longValue());
                    if (isInCurDay) {
                        showCountInCurDay++;
                        updatedTimestamps.append(timestampStr).append(",");
                    }
                }

                // Taken from the full list before pruning. Entries are appended in time order, so
                // this is the latest display, even one from yesterday.
                lastDisplayTime = Long.valueOf(timestampArray[timestampArray.length - 1]);
                // The list is rewritten to keep only today's entries, even when a later gate
                // rejects the prompt.
                prefs.putString("PREF_KEY_DISPLAYED_TIME", updatedTimestamps.toString());
            }

            // The count is never negative, so a missing DisplayCountLimitPerDay (fallback 0)
            // blocks every display.
            if (showCountInCurDay >= ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Cpu", "DisplayCountLimitPerDay"})) {
                isEligibleForDisplay = false;
            } else if (System.currentTimeMillis() - lastDisplayTime <= 60 * 60 * 1000 *
                    ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Cpu", "TimeIntervalInHour"})) {
                isEligibleForDisplay = false;
            } else {
                // The final gate is the truncated CPU temperature, compared against CpuAlarm
                // (default 40).
                isEligibleForDisplay = (int) BatteryInfo.getInstance()
                        .getCpuTemperature() >= ConfigReader.getInt(40, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Cpu", "CpuAlarm"});
            }
        }
        callback.onResult(isEligibleForDisplay);
    }

    @Override
    public final String getName() {
        return "ExternalCpu";
    }

    /**
     * Like markShown, but for the battery-disconnected placement.
     */
    @Override
    public final void markShown2() {
        BatteryPrefs.recordPushSent();
        reportViewed("BatteryDisconnected", "Notification");
        showNotification("BatteryDisconnected");
    }
}
