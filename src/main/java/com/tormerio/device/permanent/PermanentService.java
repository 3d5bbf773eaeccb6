package com.tormerio.device.permanent;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solvivan.rocketclean.PermanentGuard;

/**
 * Keep-alive service. It shows the notification its process's PermanentGuard.listener supplies as
 * its foreground notification, so the toggle bar keeps the process alive; with no notification it
 * runs as a plain started service. It is sticky while keep-alive is on.
 */
public class PermanentService extends Service {
    /**
     * Notification id shared with the notification toggle bar.
     */
    public static final int NOTIFICATION_ID = 53912;

    /**
     * Supplies the service's notification (p) and hears of each service creation (l).
     */
    public interface a {
        Notification p();

        void l();
    }

    private boolean foreground;

    @Override
    public void onCreate() {
        super.onCreate();
        PermanentService.a listener = PermanentGuard.listener;
        if (listener != null) {
            listener.l();
        }
        updateForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && PermanentGuard.ACTION_REFRESH_NOTIFICATION.equals(intent.getAction())) {
            updateForeground();
        }
        return PermanentGuard.keepAliveEnabled ? START_STICKY : START_NOT_STICKY;
    }

    /**
     * Posts the listener's notification as the foreground one, or leaves the foreground state when
     * the listener gives none (for example while the toggle bar is switched off).
     */
    private void updateForeground() {
        PermanentService.a listener = PermanentGuard.listener;
        Notification notification = listener == null ? null : listener.p();
        try {
            if (notification != null) {
                startForeground(NOTIFICATION_ID, notification);
                foreground = true;
            } else if (foreground) {
                stopForeground(true);
                foreground = false;
            }
        } catch (RuntimeException e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
