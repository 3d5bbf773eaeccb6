/*
 * Posts another app's chat notification to the app's notification listener, reads the stored list
 * back through VitalNotificationProvider's call interface, and opens the locker's notification
 * page. The page's list must show the title and text, and delete-all must empty both the provider
 * and the list, then finish the page.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Area 13: the smart locker's vital-notification list. Another app's notification reaches the
 * app's notification listener, is kept in VitalNotificationProvider and is listed on the locker's
 * notification page; delete-all empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Asks the provider for METHOD_GET_NOTIFICATIONS and returns the size of the
     * EXTRA_KEY_NOTIFICATIONS list.
     */
    private int storedCount() {
        Bundle stored = app.getContentResolver().call(VitalNotificationProvider.getUri(), "METHOD_GET_NOTIFICATIONS", "", null);
        return stored.getParcelableArrayList("EXTRA_KEY_NOTIFICATIONS").size();
    }

    @Test
    public void postedNotificationIsListedOnTheLockerAndDeleteAllEmptiesTheList() {
        Notification chat = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Anna")
                .setContentText("See you at six")
                .build();
        // Posted under com.example.chat, a package other than this app, with id 7, no tag and the
        // current user.
        StatusBarNotification posted = new StatusBarNotification("com.example.chat", "com.example.chat", 7, null,
                10077, 0, 0, chat, Process.myUserHandle(), System.currentTimeMillis());
        NotificationMonitorService listener = Robolectric.buildService(NotificationMonitorService.class).create().get();
        listener.onNotificationPosted(posted);
        assertEquals(1, storedCount());

        // As the locker's notification button opens it when the list cannot be an overlay.
        Intent intent = new Intent(app, VitalNotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        VitalNotificationActivity page = Robolectric.buildActivity(VitalNotificationActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.a6f);
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates its child rows only when laid out. Without measure and layout,
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.aea)).getText().toString());
        assertEquals("See you at six", ((TextView) list.getChildAt(0).findViewById(R.id.aeb)).getText().toString());

        page.findViewById(R.id.a6g).performClick();
        // Half a second of main-looper time lets the delayed work after delete-all run before the
        // provider, the adapter and the finishing flag are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, storedCount());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(page.isFinishing());
    }
}
