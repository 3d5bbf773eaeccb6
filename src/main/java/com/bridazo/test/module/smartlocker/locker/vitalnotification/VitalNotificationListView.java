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
import android.support.v7.widget.AppCompatImageView;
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
import com.solvivan.rocketclean.IntentUtils;
import com.solvivan.rocketclean.LockerUris;
import com.solvivan.rocketclean.NotificationUtils;
import com.solvivan.rocketclean.ProviderCaller;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ThemeColors;
import com.solvivan.rocketclean.VitalNotificationClickListener;
import com.solvivan.rocketclean.VitalNotificationProvider;
import com.solvivan.rocketclean.epj;
import com.solvivan.rocketclean.epr;
import com.solvivan.rocketclean.eqb;
import com.solvivan.rocketclean.mr;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VitalNotificationListView extends RelativeLayout {

    private VitalNotificationClickListener listener;
    private RecyclerView recyclerView;
    private Button deleteAllButton;
    private epj<epr> adapter;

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
     * Returns an empty list when the provider gives no bundle or no array under the key. The list
     * from Arrays.asList is fixed-size, so add or remove on it throws
     * UnsupportedOperationException.
     */
    private List<StatusBarNotification> getCurrentVitalNotifications() {
        Bundle bundle = ProviderCaller.call(
                VitalNotificationProvider.getUri(),
                "METHOD_GET_NOTIFICATIONS",
                "",
                null
        );
        if (bundle == null || bundle.getParcelableArrayList(
                "EXTRA_KEY_NOTIFICATIONS") == null) {
            return new ArrayList<>();
        }
        return Arrays.asList(
                bundle.getParcelableArrayList(
                        "EXTRA_KEY_NOTIFICATIONS")
                        .toArray(new StatusBarNotification[]{}));
    }

    /**
     * One NotificationItem per stored notification, in provider order. The result is never null
     * and is empty when nothing is stored.
     */
    private List<epr> getVitalNotificationData() {
        List<epr> data = new ArrayList<>();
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
        findViewById(R.id.alg).setBackgroundColor(ThemeColors.getBackgroundColor());
        findViewById(R.id.alh).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        findViewById(R.id.ali).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSettingsClick();
            }
        });
        deleteAllButton = findViewById(R.id.a6g);
        deleteAllButton.setOnClickListener(v -> {
            // Disabled at once so a second tap cannot queue another animation and removal during
            // the 400 ms delay. Nothing in this handler re-enables it.
            deleteAllButton.setClickable(false);
            int count = recyclerView.getChildCount();
            if (count > 0) {
                // Spreads the row start times over 400 ms. With 4 visible rows the delay is 100
                // ms, so rows start at 0, 100, 200 and 300 ms. Integer division gives 3 rows a 133
                // ms step and gives more than 400 rows a step of 0. Only currently attached
                // children are animated.
                long delayTime = 400 / count;
                for (int i = 0; i < count; i++) {
                    View child = recyclerView.getChildAt(i);
                    child.animate()
                            .translationX(-child.getWidth())
                            .setDuration(200)
                            .setStartDelay(i * delayTime)
                            .start();
                    // Same duration and start delay as the slide, so each row fades while it moves
                    // off to the left.
                    child.animate()
                            .alpha(0)
                            .setDuration(200)
                            .setStartDelay(i * delayTime)
                            .start();
                }
            }
            // Provider removal and the listener callback run 400 ms after the tap, not at the tap
            // itself.
            new Handler().postDelayed(() -> {
                // The cast selects the List overload of p for the null argument.
                adapter.p((List<epr>) null);
                ProviderCaller.call(
                        VitalNotificationProvider.getUri(),
                        "METHOD_REMOVE_ALL_NOTIFICATIONS",
                        null,
                        null
                );
                if (listener != null) {
                    listener.onDataChanged();
                }
            }, 400);
            EventTracker.logEvent("SmartLockPage_Notifications_Btn_DeleteAll_Clicked");
        });
        ScrollView scrollView = findViewById(R.id.zy);
        scrollView.smoothScrollTo(0, 0);
        recyclerView = findViewById(R.id.a6f);
        recyclerView.setNestedScrollingEnabled(false);
        List<epr> notificationData = getVitalNotificationData();
        AppCompatImageView emptyTipIcon = findViewById(R.id.a6d);
        TextView emptyTipText = findViewById(R.id.a6e);
        // Empty state shows the tip and disables delete-all with the u2 background. The item
        // callback below sets the same two states, so the two places must stay in sync.
        if (notificationData != null && notificationData.size() > 0) {
            emptyTipIcon.setVisibility(GONE);
            emptyTipText.setVisibility(GONE);
            deleteAllButton.setBackgroundResource(R.drawable.f7);
            deleteAllButton.setClickable(true);
        } else {
            emptyTipIcon.setVisibility(VISIBLE);
            emptyTipText.setVisibility(VISIBLE);
            deleteAllButton.setBackgroundResource(R.drawable.u2);
            deleteAllButton.setClickable(false);
        }
        adapter = new epj<>(null, this);
        adapter.km = true;
        adapter.p(notificationData);
        // The lambda receives a position. It acts only on NotificationItem entries, which it
        // removes from the provider before refreshing the empty-state views from adapter.m().
        adapter.p((epj.j) position -> {
            epr item = adapter.m(position);
            if (item instanceof NotificationItem) {
                NotificationData notificationData1 = ((NotificationItem) item).data;
                Bundle bundle = new Bundle();
                // The provider identifies which notification to remove by this parcel under this
                // key.
                bundle.putParcelable("EXTRA_KEY_STATUS_BAR_NOTIFICATION",
                                notificationData1.statusBarNotification);
                ProviderCaller.call(
                        VitalNotificationProvider.getUri(),
                        "METHOD_REMOVE_NOTIFICATIONS",
                        null,
                        bundle
                );
                adapter.p(position);
                adapter.notifyDataSetChanged();
                if (adapter.m()) {
                    emptyTipIcon.setVisibility(VISIBLE);
                    emptyTipText.setVisibility(VISIBLE);
                    deleteAllButton.setBackgroundResource(R.drawable.u2);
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
        recyclerView.setItemAnimator(new mr());
        adapter.h()
                .b()
                .i()
                .j();
        EventTracker.logEvent("SmartLockPage_Notifications_DetailPage_Viewed");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    listener.onBackPressed();
                    return true;
                }
                break;
        }
        return false;
    }

    public void setOnClickEventListener(VitalNotificationClickListener listener) {
        this.listener = listener;
    }

    final class NotificationData {
        private StatusBarNotification statusBarNotification;

        private String title;
        private String text;

        @SuppressLint("NewApi")
        public NotificationData(StatusBarNotification statusBarNotification) {
            this.statusBarNotification = statusBarNotification;
            if (Build.VERSION.SDK_INT == 18) {
                String[] extracts = NotificationUtils.extractRemoteViewTexts(
                        statusBarNotification.getNotification());
                this.title = extracts[0];
                this.text = extracts[1];
            } else {
                Bundle bundle = statusBarNotification.getNotification().extras;
                this.title = NotificationUtils.getContentTitle(bundle);
                this.text = NotificationUtils.getContentText(bundle);
            }
        }
    }

    final class NotificationItem extends epr {
        NotificationData data;

        public NotificationItem(NotificationData data) {
            this.data = data;
            j();
            o(false);
            k(true);
        }

        @Override
        public boolean equals(Object o) {
            // Identity equality, so two items wrapping equal notifications still count as
            // different items.
            return this == o;
        }

        @Override
        public int p() {
            return R.layout.ik;
        }

        @Override
        public RecyclerView.ViewHolder p(epj adapter,
                                         LayoutInflater inflater, ViewGroup parent) {
            return new NotificationViewHolder(inflater.inflate(R.layout.ik, parent, false),
                    adapter);
        }

        @SuppressLint("NewApi")
        @Override
        public void p(epj adapter, RecyclerView.ViewHolder holder,
                      int position) {
            NotificationViewHolder holder1 = (NotificationViewHolder) holder;
            ImageLoader.with(getContext())
                    .load(data.statusBarNotification.getPackageName())
                    .into(holder1.icon);
            holder1.titleView.setText(data.title);
            holder1.textView.setText(data.text);
            // HH:mm is 24-hour time in the default locale and time zone. A new formatter is built
            // on every bind.
            String date = new SimpleDateFormat("HH:mm").format(
                    data.statusBarNotification.getPostTime());
            holder1.timeView.setText(date);
            holder1.container.setOnClickListener(view -> {
                // The tap first sends the notification's contentIntent. When there is none or it
                // was cancelled, the app's launch intent is started instead.
                boolean clickSuccess = true;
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
                        // NEW_TASK is needed because the start goes through the application
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (IntentUtils.isResolvable(intent)) {
                            try {
                                AppContext.get().getApplicationContext().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The listener and the ad-click URI are notified on every tap, even when nothing
                // could be launched.
                if (listener != null) {
                    listener.onDataChanged();
                }
                AppContext.get().getContentResolver().notifyChange(
                        Uri.parse(LockerUris.adClickUri), null);
            });
        }

        final class NotificationViewHolder extends eqb {
            private AppCompatImageView icon;
            private TextView titleView;
            private TextView textView;
            private TextView timeView;
            private View container;

            private NotificationViewHolder(View view, epj adapter) {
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
