package com.tormerio.device.permanent;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.DebugFlags;
import com.solvivan.rocketclean.PermanentGuard;
import com.solvivan.rocketclean.PermanentRes;
import com.solvivan.rocketclean.R;

public class OreoService extends Service {

    private static boolean keepAliveBinding = false;

    private static int notificationId() {
        return PermanentGuard.listener == null ? 23995 : 107824;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                NotificationChannel channel = new NotificationChannel("OreoChannel",
                        "OreoChannel", NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent eatOreo = new Intent(AppContext.getContext(), OreoService.class);
            eatOreo.putExtra("EatOreo", true);
            PendingIntent pendingIntent = PendingIntent.getService(AppContext.getContext(), notificationId(), eatOreo,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            android.support.v4.app.NotificationCompat.Builder notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(this, "OreoChannel");
            notificationBuilder.setSmallIcon(PermanentRes.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name));
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setContentText("Starting...").setWhen(System.currentTimeMillis());

            startForeground(notificationId(), notificationBuilder.build());

            // Remove the channel shortly after going foreground
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            mNotificationManager.deleteNotificationChannel("OreoChannel");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null && intent.getBooleanExtra("EatOreo", false)) {
            // EatOreo
            try {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotificationManager.deleteNotificationChannel("OreoChannel");
            } catch (Exception e) {
                e.printStackTrace();
            }

            synchronized (OreoService.class) {
            }
        }

        return Service.START_STICKY;
    }

    static void bindKeepAliveService() {
        if (!keepAliveBinding) {
            keepAliveBinding = true;
            final Context context = AppContext.getContext();
            context.bindService(new Intent(context, OreoService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    try {
                        context.unbindService(this);
                        keepAliveBinding = false;
                        bindKeepAliveService();
                    } catch (IllegalArgumentException e) {
                        // Rethrow only when debugging
                        if (DebugFlags.isEnabled()) {
                            throw e;
                        }
                    }
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }
}
