/*
 * Drives the MessageManager singleton with seven notifications, each first posted on the system
 * NotificationManager and then reported through onNotify with its id. It then checks, through
 * Robolectric's NotificationManager shadow, that refresh trims the status bar to five and that
 * onMessageOpened removes the opened entry. Posting before onNotify means each cancellation the
 * test counts acts on a real entry.
 */
package com.ss.android.newmedia.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** At most five push notifications stay in the status bar; an opened one goes. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void theOldestNotificationsAreCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder below names channel "push", so that channel is registered before any notify
        // call.
        nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        MessageManager manager = MessageManager.getInstance(app);
        for (int id = 1; id <= 7; id++) {
            nm.notify(id, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentText("m" + id).build());
            manager.onNotify(id);
        }
        // With ids 1 to 7 recorded and a limit of five, refresh is expected to cancel the two
        // oldest, ids 1 and 2, leaving 5.
        manager.refresh();
        assertEquals(5, Shadows.shadowOf(nm).size());
        // Opening id 7 cancels it, so 5 becomes 4.
        manager.onMessageOpened(7);
        assertEquals(4, Shadows.shadowOf(nm).size());
    }
}
