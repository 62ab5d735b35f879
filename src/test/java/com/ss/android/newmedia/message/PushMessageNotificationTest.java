package com.ss.android.newmedia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.igexin.sdk.GeTuiPushMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A message pushed through the push client reaches the app and is shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageNotificationTest {

    /** The GeTui push client gets a pass-through message; what it hands on goes to MessageHandler. */
    private static Intent pushThroughGeTui(Application app, String payload) {
        app.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).edit().putString("allow_push_list", "[4]").commit();
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
        extras.putString("taskid", "t");
        extras.putString("messageid", "m");
        app.sendBroadcast(new Intent(app, GeTuiPushMessageHandler.class).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        Intent toHandler = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MessageHandler.class, toHandler).create().get().onHandleIntent(toHandler);
        return toHandler;
    }

    @Test
    public void pushedMessageIsShownAsANotificationThatOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        MessageHelper.init(app, null, true);

        pushThroughGeTui(app, "{\"id\":77,\"title\":\"New post\",\"text\":\"Someone replied\",\"open_url\":\"sslocal://detail?id=9\"}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(77);
        assertEquals("New post", shadowOf(shown).getContentTitle().toString());
        assertEquals("Someone replied", shadowOf(shown).getContentText().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("sslocal://detail?id=9", opens.getDataString());
        assertTrue(opens.getBooleanExtra("from_notification", false));
        assertEquals(77, opens.getIntExtra("msg_id", -1));
        assertEquals(4, opens.getIntExtra("message_from", -1));
    }

    @Test
    public void nothingIsShownWhileNotificationsAreSwitchedOff() {
        Application app = RuntimeEnvironment.getApplication();
        MessageHelper.init(app, null, false);

        pushThroughGeTui(app, "{\"id\":78,\"title\":\"New post\",\"text\":\"Someone replied\"}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aMessageWithNothingToShowIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        MessageHelper.init(app, null, true);

        pushThroughGeTui(app, "{\"id\":79,\"open_url\":\"sslocal://detail?id=9\"}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
