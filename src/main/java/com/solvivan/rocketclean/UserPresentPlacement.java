package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Map;

/**
 * The UserPresentDelayed placement: when the user unlocks the device, the contents registered
 * here are checked one at a time, best first by the weights in
 * Application.ContentRecommendRule.PlacementsC.UserPresentDelayed.Priority (times their click
 * rate), and the first valid one is shown as its slot says (notification, alert or banner).
 * Nothing is shown while no weight is configured. start registers once per process.
 */
public final class UserPresentPlacement {
    private static final String[] PRIORITY = {"Application", "ContentRecommendRule", "PlacementsC", "UserPresentDelayed", "Priority"};
    private static final UserPresentPlacement INSTANCE = new UserPresentPlacement();

    final ContentQueue<Organizer> contents = new ContentQueue<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    private UserPresentPlacement() {
    }

    public static UserPresentPlacement getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        contents.add(new ExternalCpuPushHandler());
        contents.add(new ExternalRamBoostNotifier());
        contents.add(new ClipboardExternalPlacement());
        contents.add(new BrowsingHistoryExternalPlacement());
        contents.add(new SpecificPeriodOrganizer());
        // USER_PRESENT reaches receivers registered at run time.
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUserPresent();
            }
        }, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    void onUserPresent() {
        Map<String, Integer> priorities = ConfigReader.readWeights(PRIORITY);
        if (priorities == null || priorities.isEmpty()) {
            return;
        }
        ContentQueue.Query query = new ExternalNotificationInfo("UserPresentDelayed", null).buildQuery(null, priorities, null);
        checkNext(contents.query(query).items.iterator());
    }

    /**
     * The next content is checked only after the previous one answered; results may come from any
     * thread and are handled on the main thread.
     */
    private void checkNext(final Iterator<Organizer> iterator) {
        if (!iterator.hasNext()) {
            return;
        }
        final Organizer content = iterator.next();
        content.check(new Organizer.Callback() {
            @Override
            public void onResult(final boolean valid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (valid) {
                            new ExternalNotificationInfo("UserPresentDelayed", content.getName()).send();
                            content.show();
                        } else {
                            checkNext(iterator);
                        }
                    }
                });
            }
        });
    }
}
