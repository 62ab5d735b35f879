/*
 * Sends a real push broadcast to check that the settings screen's notification switch decides
 * whether pushed messages reach the notification manager. It also checks that the switch's state
 * survives recreating the screen. setUp saves two private fields of the PushManager singleton and
 * reinitializes MessageHelper with the stored switch value. tearDown closes any open screen, turns
 * the switch back on and restores both fields, so the process-wide state is left as found. The
 * push helper runs each started MessageHandler service by hand, because Robolectric records
 * started services without running them.
 */
package com.ss.android.essay.base.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Switch;

import com.igexin.sdk.GeTuiPushMessageHandler;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.newmedia.message.MessageHandler;
import com.ss.android.newmedia.message.MessageHelper;
import com.ss.android.newmedia.message.PushManager;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screen's notification switch: turned off, it is kept for the next visit and a message
 * pushed afterwards is not shown; turned on again, the next one is.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsNotificationTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();
    /**
     * tearDown closes whatever screen is still open; the test nulls this after closing one itself,
     * so the same screen is not destroyed twice.
     */
    private ActivityController<SettingActivity> screen;
    /**
     * The singleton outlives this test, so the values MessageHelper.init overwrites are kept here
     * and put back in tearDown.
     */
    private Object heldPushSettings;
    private Object heldPushListener;

    @Before
    public void setUp() throws Exception {
        // the start's push set-up (BaseAppData.doInit) with the app's switch, over this application
        heldPushSettings = ReflectionHelpers.getField(PushManager.instance, "settings");
        heldPushListener = ReflectionHelpers.getField(PushManager.instance, "listener");
        MessageHelper.init(RuntimeEnvironment.getApplication(), null, AppData.inst().getNotifyEnabled());
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Turns the stored switch back on, the state the test's first assertion expects, even if
        // the test failed while it was off.
        AppData.inst().setNotifyEnabled(true);
        ReflectionHelpers.setField(PushManager.instance, "settings", heldPushSettings);
        ReflectionHelpers.setField(PushManager.instance, "listener", heldPushListener);
    }

    /** A message from the GeTui push client, handed on to the app's MessageHandler. */
    private static void push(Application app, String payload) {
        // commit writes the allow list synchronously, so it is stored before the broadcast below
        // is handled.
        app.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).edit().putString("allow_push_list", "[4]").commit();
        Bundle extras = new Bundle();
        // The GeTui handler reads the action code and the UTF-8 payload; the payload JSON gives
        // the id, title and text of the message.
        extras.putInt("action", 10001);
        extras.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
        extras.putString("taskid", "t");
        extras.putString("messageid", "m");
        app.sendBroadcast(new Intent(app, GeTuiPushMessageHandler.class).putExtras(extras));
        // Robolectric delivers the broadcast on the main looper, so the receiver runs only when
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // what the push client and the switch started go to the app's message handler, in order
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            if (MessageHandler.class.getName().equals(started.getComponent().getClassName())) {
                // Any other started service is skipped. onHandleIntent runs on this thread, so
                // each message is fully handled before the next started service is taken.
                Robolectric.buildService(MessageHandler.class, started).create().get().onHandleIntent(started);
            }
        }
        // Runs whatever the handler posted back to the main looper, such as the notification
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchedOffPushedMessagesAreNotShownUntilItIsOnAgain() {
        Application context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        screen = Robolectric.buildActivity(SettingActivity.class).setup();
        Switch notify = (Switch) screen.get().findViewById(R.id.checkbox_notify);
        // It starts on because tearDown always leaves it on.
        assertTrue(notify.isChecked());

        notify.performClick();
        // The screen is closed before the push and rebuilt later, so the off state seen then must
        // have been stored, not just held by the view.
        screen.pause().stop().destroy();
        screen = null;
        push(context, "{\"id\":81,\"title\":\"New post\",\"text\":\"Someone replied\"}");
        // With the switch off, no notification was posted at all.
        assertEquals(0, shadowOf(notifications).size());

        screen = Robolectric.buildActivity(SettingActivity.class).setup();
        notify = (Switch) screen.get().findViewById(R.id.checkbox_notify);
        assertFalse(notify.isChecked());
        notify.performClick();
        push(context, "{\"id\":82,\"title\":\"New post\",\"text\":\"Someone replied\"}");
        // Exactly one notification: the first push left none, so this one comes from the second
        // message.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("New post", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
