/*
 * Shows the notifications held by VitalNotificationProvider in a swipeable RecyclerView, reading
 * them once through ContentProviderCaller when the layout finishes inflating. Each
 * StatusBarNotification becomes a NotificationData, which takes its title and text from the
 * notification extras. That data is wrapped in a NotificationItem, which binds the row and handles
 * taps on it. Swipe removals, delete-all and taps are passed back to the provider or the system
 * and then reported to the VitalNotificationClickListener. The empty-state views and the
 * delete-all button's background and clickability are set at inflation and again after each swipe,
 * according to whether any items remain.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.ImageLoader;
import com.solvivan.rocketclean.LockerUris;
import com.solvivan.rocketclean.ExpandableAdapter;
import com.solvivan.rocketclean.ExpandableItemBase;
import com.solvivan.rocketclean.ContentProviderCaller;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ThemeColors;
import com.solvivan.rocketclean.VitalNotificationClickListener;
import com.solvivan.rocketclean.VitalNotificationProvider;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VitalNotificationListView extends RelativeLayout {

    private VitalNotificationClickListener listener;
    private RecyclerView recyclerView;
    private Button deleteAllButton;
    private ExpandableAdapter<ExpandableItemBase> adapter;

    public VitalNotificationListView(Context context) {
        super(context);
    }

    public VitalNotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VitalNotificationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Asks the provider for METHOD_GET_NOTIFICATIONS with an empty-string argument. A null bundle
     * or a missing list gives an empty ArrayList, so the result is never null.
     */
    private List<StatusBarNotification> getCurrentVitalNotifications() {
        Bundle bundle = ContentProviderCaller.callProvider(AppContext.get(),
                VitalNotificationProvider.getUri(),
                "METHOD_GET_NOTIFICATIONS",
                "",
                null
        );
        if (bundle == null || bundle.getParcelableArrayList(
                "EXTRA_KEY_NOTIFICATIONS") == null) {
            return new ArrayList<>();
        }
        // Every element under this key must be a StatusBarNotification, because toArray into a
        // StatusBarNotification array throws ArrayStoreException for any other type. Arrays.asList
        // returns a fixed-size list, which callers here only iterate.
        return Arrays.asList(
                bundle.getParcelableArrayList(
                        "EXTRA_KEY_NOTIFICATIONS")
                        .toArray(new StatusBarNotification[]{}));
    }

    /**
     * Wraps each notification in provider order. For example, three notifications give three
     * NotificationItems in the same order, and an empty provider gives an empty list.
     */
    private List<ExpandableItemBase> getVitalNotificationData() {
        List<ExpandableItemBase> data = new ArrayList<>();
        List<StatusBarNotification> vitalNotifications = getCurrentVitalNotifications();
        if (vitalNotifications != null && !vitalNotifications.isEmpty()) {
            for (StatusBarNotification statusBarNotification : vitalNotifications) {
                data.add(new NotificationItem(new NotificationData(statusBarNotification)));
            }
        }
        return data;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.alg).setBackgroundColor(ThemeColors.getPrimaryColor());
        findViewById(R.id.alh).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
        findViewById(R.id.ali).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSettingClick();
            }
        });
        deleteAllButton = findViewById(R.id.a6g);
        deleteAllButton.setOnClickListener(v -> {
            // The button is made unclickable before anything else, so a second tap cannot schedule
            // another removal during the 400 ms wait. This path never makes it clickable again.
            deleteAllButton.setClickable(false);
            // Only rows currently attached to the RecyclerView are counted and animated, not every
            // item in the adapter.
            int count = recyclerView.getChildCount();
            if (count > 0) {
                // The 400 ms is spread over the visible rows by integer division. With 4 rows the
                // delay is 100, so rows start at 0, 100, 200 and 300 ms and each runs 200 ms. With
                // 3 rows it is 133, and with more than 400 rows every row starts at once.
                long delayTime = 400 / count;
                for (int i = 0; i < count; i++) {
                    View child = recyclerView.getChildAt(i);
                    // Both animations use the same duration and start delay, so each row slides
                    // left by its own width while fading out.
                    child.animate()
                            .translationX(-child.getWidth())
                            .setDuration(200)
                            .setStartDelay(i * delayTime)
                            .start();
                    child.animate()
                            .alpha(0)
                            .setDuration(200)
                            .setStartDelay(i * delayTime)
                            .start();
                }
            }
            // After 400 ms the adapter is cleared, the provider drops all notifications and the
            // listener hears onRemoveClick, in that order. The empty-state views are not changed
            // on this path.
            new Handler().postDelayed(() -> {
                // The cast picks the element type for the null argument.
                adapter.updateDataSet((List<ExpandableItemBase>) null);
                ContentProviderCaller.callProvider(AppContext.get(),
                        VitalNotificationProvider.getUri(),
                        "METHOD_REMOVE_ALL_NOTIFICATIONS",
                        null,
                        null
                );
                if (listener != null) {
                    listener.onRemoveClick();
                }
            }, 400);
            EventTracker.logEvent("SmartLockPage_Notifications_Btn_DeleteAll_Clicked");
        });
        ScrollView scrollView = findViewById(R.id.zy);
        // Resets the outer ScrollView to the top each time the layout is inflated.
        scrollView.smoothScrollTo(0, 0);
        recyclerView = findViewById(R.id.a6f);
        recyclerView.setNestedScrollingEnabled(false);
        List<ExpandableItemBase> notificationData = getVitalNotificationData();
        AppCompatImageView emptyTipIcon = findViewById(R.id.a6d);
        TextView emptyTipText = findViewById(R.id.a6e);
        // The initial empty or non-empty state is chosen from the loaded data. The swipe handler
        // below repeats the same two branches using adapter.isEmpty().
        if (notificationData != null && notificationData.size() > 0) {
            emptyTipIcon.setVisibility(GONE);
            emptyTipText.setVisibility(GONE);
            deleteAllButton.setBackgroundResource(R.drawable.f7);
            deleteAllButton.setClickable(true);
        } else {
            emptyTipIcon.setVisibility(VISIBLE);
            emptyTipText.setVisibility(VISIBLE);
            deleteAllButton.setBackgroundResource(R.drawable.bzb_button_disabled);
            deleteAllButton.setClickable(false);
        }
        // The adapter starts with a null list and this view, and is then filled with the loaded
        // items.
        adapter = new ExpandableAdapter<>(null, this);
        adapter.updateDataSet(notificationData);
        // The lambda receives a position. It acts only on NotificationItem entries, which it
        // removes from the provider before refreshing the empty-state views from isEmpty().
        adapter.addListener((ExpandableAdapter.ItemEventListener) position -> {
            // The item is read before removal because its position becomes stale once
            // adapter.removeItem runs.
            ExpandableItemBase item = adapter.getItem(position);
            if (item instanceof NotificationItem) {
                NotificationData notificationData1 = ((NotificationItem) item).data;
                Bundle bundle = new Bundle();
                bundle.putParcelable("EXTRA_KEY_STATUS_BAR_NOTIFICATION",
                                notificationData1.statusBarNotification);
                // The provider is told first, so the notification is gone from its store even if
                // the adapter update that follows fails.
                ContentProviderCaller.callProvider(AppContext.get(),
                        VitalNotificationProvider.getUri(),
                        "METHOD_REMOVE_NOTIFICATIONS",
                        null,
                        bundle
                );
                adapter.removeItem(position);
                // Redraws the whole list after the single removal.
                adapter.notifyDataSetChanged();
                if (adapter.isEmpty()) {
                    emptyTipIcon.setVisibility(VISIBLE);
                    emptyTipText.setVisibility(VISIBLE);
                    deleteAllButton.setBackgroundResource(R.drawable.bzb_button_disabled);
                    deleteAllButton.setClickable(false);
                } else {
                    emptyTipIcon.setVisibility(GONE);
                    emptyTipText.setVisibility(GONE);
                    deleteAllButton.setBackgroundResource(R.drawable.f7);
                    deleteAllButton.setClickable(true);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(AppContext.get()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Swiping needs both this adapter flag and each NotificationItem's setSwipeable(true).
        adapter.setSwipeEnabled(true);
        EventTracker.logEvent("SmartLockPage_Notifications_DetailPage_Viewed");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    listener.onMoreClick();
                    return true;
                }
                break;
        }
        return false;
    }

    public void setOnClickEventListener(VitalNotificationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the original StatusBarNotification so a removal can send it back to the provider and a
     * tap can fire its intent. title and text are never null.
     */
    final class NotificationData {
        private StatusBarNotification statusBarNotification;

        private String title;
        private String text;

        @SuppressLint("NewApi")
        public NotificationData(StatusBarNotification statusBarNotification) {
            this.statusBarNotification = statusBarNotification;
            // When the extras or the title and text entries are missing, the row shows empty
            // strings instead of null.
            Bundle bundle = NotificationCompat.getExtras(statusBarNotification.getNotification());
            CharSequence contentTitle = bundle == null ? null : bundle.getCharSequence(NotificationCompat.EXTRA_TITLE);
            CharSequence contentText = bundle == null ? null : bundle.getCharSequence(NotificationCompat.EXTRA_TEXT);
            this.title = contentTitle == null ? "" : contentTitle.toString();
            this.text = contentText == null ? "" : contentText.toString();
        }
    }

    /**
     * A list row for one notification: swipeable but not selectable or draggable. It binds its
     * data into a NotificationViewHolder and handles taps on the row.
     */
    final class NotificationItem extends ExpandableItemBase {
        NotificationData data;

        public NotificationItem(NotificationData data) {
            this.data = data;
            setSelectable(false);
            setDraggable(false);
            setSwipeable(true);
        }

        @Override
        public boolean equals(Object o) {
            // Identity equality means two items wrapping the same notification count as different,
            // so adapter lookups by equality match only the exact instance.
            return this == o;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.bzb_vital_notification_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter,
                                         LayoutInflater inflater, ViewGroup parent) {
            // Inflates the same layout that getLayoutRes reports, without attaching it to the
            // parent.
            return new NotificationViewHolder(inflater.inflate(R.layout.bzb_vital_notification_item, parent, false),
                    adapter);
        }

        @SuppressLint("NewApi")
        @Override
        public void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder,
                      int position) {
            NotificationViewHolder holder1 = (NotificationViewHolder) holder;
            // The icon is loaded by package name, not from the notification's own icon.
            ImageLoader.with(getContext())
                    .load(data.statusBarNotification.getPackageName())
                    .into(holder1.icon);
            holder1.titleView.setText(data.title);
            holder1.textView.setText(data.text);
            // getPostTime is a long, and it is boxed into a Long that format(Object) accepts. It
            // is shown as 24-hour time in the default time zone, so a post at 2:05 PM shows
            // "14:05".
            String date = new SimpleDateFormat("HH:mm").format(
                    data.statusBarNotification.getPostTime());
            holder1.timeView.setText(date);
            // On a tap, the row first tries the notification's contentIntent and falls back to the
            // app's launch intent. It then reports onRemoveClick and sends the change notification
            // whether or not anything was launched.
            holder1.container.setOnClickListener(view -> {
                boolean clickSuccess = true;
                // The fallback is used both when there is no contentIntent and when sending it
                // throws CanceledException.
                if (data.statusBarNotification.getNotification().contentIntent != null) {
                    try {
                        data.statusBarNotification.getNotification().contentIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        clickSuccess = false;
                    }
                } else {
                    clickSuccess = false;
                }
                if (!clickSuccess) {
                    String packageName = data.statusBarNotification.getPackageName();
                    Intent intent = AppContext.get().getPackageManager()
                            .getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The intent is started only if an activity can handle it. Any start
                        // failure is just printed.
                        if (intent.resolveActivity(AppContext.get().getPackageManager()) != null) {
                            try {
                                AppContext.get().getApplicationContext().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (listener != null) {
                    listener.onRemoveClick();
                }
                AppContext.get().getContentResolver().notifyChange(
                        Uri.parse(LockerUris.adClickUri), null);
            });
        }

        /**
         * Looks up the row's icon, title, text, time and click container views once, so each bind
         * only sets their values.
         */
        final class NotificationViewHolder extends FlexibleViewHolder {
            private AppCompatImageView icon;
            private TextView titleView;
            private TextView textView;
            private TextView timeView;
            private View container;

            private NotificationViewHolder(View view, ExpandableAdapter adapter) {
                super(view, adapter);
                icon = view.findViewById(R.id.ae9);
                titleView = view.findViewById(R.id.aea);
                textView = view.findViewById(R.id.aeb);
                timeView = view.findViewById(R.id.ae_);
                container = view.findViewById(R.id.ae8);
            }
        }
    }
}
