/*
 * Builds the detail card showing how many notifications are blocked and keeps that number current
 * while the card lives. createView inflates the card and wires its button to register an
 * OrganizerDetailDynamicContent and report the click. It then advances the detail promotion
 * counters that OrganizerDetailProvider reads and registers a ContentObserver on the organizer's
 * content URI. Each change schedules updateCountText on the main-thread handler, and the destroyed
 * flag set by release gates those refreshes.
 */
package com.solvivan.rocketclean;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.recommendrule.OrganizerDetailDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

import java.util.Locale;

/**
 * Shows the blocked count and refreshes it when the blocked-list content URI changes. release
 * stops further updates.
 */
public final class OrganizerDetailContent implements DynamicCard {
    private ContentObserver contentObserver;
    private boolean destroyed;
    /**
     * Main-looper handler for the delayed refreshes; the observer gets its own main-looper
     * handler, so onChange and updateCountText both run on the UI thread that owns the TextView.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final View createView(final ContentClickListener listener) {
        View detailView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ll, null);

        AppCompatImageView icon = (AppCompatImageView) detailView.findViewById(R.id.wc);
        icon.setImageResource(R.drawable.zj);

        final TextView titleText = (TextView) detailView.findViewById(R.id.wd);
        // Filled once right away so the count is correct before any change notification arrives.
        updateCountText(titleText);

        Button actionButton = (Button) detailView.findViewById(R.id.wf);
        actionButton.setText(AppContext.getContext().getString(R.string.ow));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener only skips the callback; registration and the event still
                // happen.
                if (listener != null) {
                    listener.onContentClicked("NotificationOrganizerDetail");
                }
                UserPresentPlacementProvider.registerDynamicContent(new OrganizerDetailDynamicContent("SmartLock"));
                EventTracker.logEventWithParamArray(
                        "Content_Clicked",
                        new String[]{"Placement_Content", "SmartLock_NotificationOrganizerDetail"});
            }
        });

        // Update promotion counters
        PreferenceStore2 store = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
        // Counting happens when the view is built, so each createView adds one and restarts the
        // interval that OrganizerDetailProvider checks.
        int promoted = store.getInt("PREF_KEY_ORGANIZER_DETAIL_HAS_PROMOTED_COUNT", 0);
        store.putInt("PREF_KEY_ORGANIZER_DETAIL_HAS_PROMOTED_COUNT", promoted + 1);
        store.putLong("PREF_KEY_ORGANIZER_DETAIL_LAST_PROMOTED_TIME", System.currentTimeMillis());

        EventTracker.logEventWithParamArray(
                "Content_Viewed",
                new String[]{"Placement_Content", "SmartLock_NotificationOrganizerDetail"});

        // Register observer for notification count changes
        if (contentObserver != null) {
            // A second createView on the same instance drops the earlier observer first, so only
            // the latest text view keeps receiving updates.
            AppContext.getContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
        contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Every change schedules its own refresh 200 ms later and no earlier post is
                // removed, so a burst of five changes runs updateCountText five times.
                super.onChange(selfChange, uri);
                // Debounce 200ms then update count text
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCountText(titleText);
                    }
                }, 200);
            }
        };
        // With notifyForDescendants true, changes to any URI beneath the provider's content URI
        // also reach onChange.
        AppContext.getContext().getContentResolver().registerContentObserver(
                NotificationOrganizerProvider.getContentUri(AppContext.getContext()), true, contentObserver);

        return detailView;
    }

    /**
     * Formats the blocked count through the quantity string and colors the digits; for a count of
     * 12, countStr is "12" and the span runs from the template's %s index for two characters,
     * which lines up only while nothing before %s is substituted.
     */
    final void updateCountText(TextView textView) {
        // Delayed updates posted before release can still run. This flag turns them into no-ops.
        if (!destroyed) {
            int count = NotificationOrganizerProvider.getBlockedCount();
            // Locale.ENGLISH keeps the digits ASCII, so the span length equals countStr.length().
            String countStr = String.format(Locale.ENGLISH, "%d", count);
            String formatted = AppContext.getContext().getResources().getQuantityString(R.plurals.m, count, countStr);
            SpannableString spannable = new SpannableString(formatted);

            // Fetched without format arguments so the raw %s placeholder can be located.
            String pluralTemplate = AppContext.getContext().getResources().getQuantityString(R.plurals.m, count);
            int start = pluralTemplate.indexOf("%s");
            int end = start + countStr.length();

            // No color is applied if the template lacks "%s" or the span would run past the end
            // of the text.
            if (start >= 0 && end <= formatted.length()) {
                spannable.setSpan(
                        new ForegroundColorSpan(ColorUtil.getColor(AppContext.getContext(), R.color.ko)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannable);
        }
    }

    @Override
    public final String getName() {
        return "NotificationOrganizerDetail";
    }

    @Override
    public final void release() {
        // release may run more than once; the null check and reset make later calls only set the
        // flag.
        destroyed = true;
        if (contentObserver != null) {
            AppContext.getContext().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }
}
