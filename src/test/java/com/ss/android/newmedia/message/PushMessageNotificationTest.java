/*
 * Runs a pushed message end to end. pushThroughGeTui installs test app data and stores "[4]" as
 * the allowed push list. It broadcasts a pass-through payload to the GeTui receiver and drains the
 * main looper. It then takes the service intent the receiver started and runs
 * MessageHandler.onHandleIntent on it synchronously. Each test first calls MessageHelper.init with
 * the notification switch on or off, then inspects the NotificationManager shadow or, in the
 * window test, the view OppoPushSettings holds. The window test changes static fields and a server
 * setting and restores them in finally, so later tests in the same JVM see the original values.
 */
package com.ss.android.newmedia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.GeTuiPushMessageHandler;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.push.notification.OppoWindowNotifier;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.push.window.oppo.OppoPushSettings;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/**
 * A message pushed through the push client reaches the app and is shown as a notification; on an OPPO
 * phone with the server's window switch on, as the window over the screen, gone when the screen goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageNotificationTest {

    /**
     * The GeTui push client gets a pass-through message; what it hands on goes to MessageHandler (in a
     * running app, which has its app data).
     */
    private static Intent pushThroughGeTui(Application app, String payload) {
        TestAppData.install();
        // Stores "[4]" as allow_push_list in the applog_stats preferences; 4 is the same number
        // the first test expects back as the opened intent's message_from extra.
        app.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).edit().putString("allow_push_list", "[4]").commit();
        Bundle extras = new Bundle();
        // Action 10001 plus a UTF-8 payload byte array, a task id and a message id is the extras
        // shape this helper gives the receiver for a pass-through message.
        extras.putInt("action", 10001);
        extras.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
        extras.putString("taskid", "t");
        extras.putString("messageid", "m");
        app.sendBroadcast(new Intent(app, GeTuiPushMessageHandler.class).putExtras(extras));
        // The broadcast is delivered on the main looper, so idling it lets the receiver run before
        // its started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the receiver started for MessageHandler; the next line relies on it being
        // there.
        Intent toHandler = shadowOf(app).getNextStartedService();
        // onHandleIntent is called directly on the created service, so the message is fully
        // handled on the test thread before the helper returns.
        Robolectric.buildService(MessageHandler.class, toHandler).create().get().onHandleIntent(toHandler);
        return toHandler;
    }

    @Test
    public void pushedMessageIsShownAsANotificationThatOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        // The third argument is true here and false in the test where nothing may be shown.
        MessageHelper.init(app, null, true);

        pushThroughGeTui(app, "{\"id\":77,\"title\":\"New post\",\"text\":\"Someone replied\",\"open_url\":\"sslocal://detail?id=9\"}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by tag "app_notify" and the payload's id 77, so the message id doubles as the
        // notification id.
        Notification shown = shadowOf(nm).getNotification("app_notify", 77);
        assertEquals("New post", shadowOf(shown).getContentTitle().toString());
        // one an Android 8+ phone shows: the app targets below 8 (no channels then) or the channel it names exists
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O
                || shown.getChannelId() != null && nm.getNotificationChannel(shown.getChannelId()) != null);
        assertEquals("Someone replied", shadowOf(shown).getContentText().toString());
        // getSavedIntent reads the Intent wrapped in the PendingIntent, so the checks below see
        // what tapping the notification would launch.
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
        // Size 0 means not even one notification was posted, because notifications were switched
        // off.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aMessageWithNothingToShowIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        MessageHelper.init(app, null, true);

        // The payload has an id and a link but no title or text, and nothing may be posted for it.
        pushThroughGeTui(app, "{\"id\":79,\"open_url\":\"sslocal://detail?id=9\"}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void onAnOppoPhoneWithTheWindowOnAPushShowsTheWindowWhichGoesWithTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OppoPushSettings window = OppoPushSettings.getInstance(app);
        String maker = Build.MANUFACTURER;
        // The current receiver and manufacturer are read here; both are overwritten below and
        // written back in finally.
        Object receiver = ReflectionHelpers.getStaticField(OppoWindowNotifier.class, "screenReceiver");
        // Build.MANUFACTURER is static final; ReflectionHelpers writes it anyway, so code under
        // test sees the fixed maker string for the rest of the test.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        ReflectionHelpers.setStaticField(OppoWindowNotifier.class, "screenReceiver", null);
        // the server's settings switch the window on
        window.tryUpdateSettings(new JSONObject().put("oppo_push_window_enabled", 1));
        try {
            MessageHelper.init(app, null, true);
            pushThroughGeTui(app, "{\"id\":80,\"title\":\"New post\",\"text\":\"Someone replied\",\"open_url\":\"sslocal://detail?id=9\"}");
            // Idle again so any work posted while handling the message, such as showing the
            // window, runs before the view is read.
            shadowOf(Looper.getMainLooper()).idle();

            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Size 0: in this mode the message is shown as the window instead of as a status-bar
            // notification.
            assertEquals(0, shadowOf(nm).size());
            // mShownView is a private field of the settings singleton, read by reflection; it is
            // the view whose visibility and tip text are checked.
            View shown = ReflectionHelpers.getField(window, "mShownView");
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertEquals("Someone replied", ((TextView) shown.findViewById(R.id.notification_txt_tips)).getText().toString());
            // The screen-off broadcast reaches whatever receiver was registered while showing;
            // after idling, the view is expected to be GONE.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, shown.getVisibility());
        } finally {
            // Switching the window off and restoring both statics in finally keeps a failed
            // assertion from leaking this state into other tests.
            window.tryUpdateSettings(new JSONObject().put("oppo_push_window_enabled", 0));
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
            ReflectionHelpers.setStaticField(OppoWindowNotifier.class, "screenReceiver", receiver);
        }
    }
}
