package com.ss.android.essay.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meizu.message.MzMessageReceiver;
import com.ss.android.common.applog.AppLog;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.essay.joke.activity.SplashActivity;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.newmedia.message.MessageHandler;
import com.ss.android.newmedia.message.PushManager;
import com.ss.android.pushmanager.PushSettingStore;
import com.ss.android.pushmanager.setting.PushSetting;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Push registration from the program's start: once the app log knows the install's ids, the push
 * client asks the local server for the channels it may use (update_sender) and registers them; a
 * maker channel's answer (Meizu's registration broadcast) goes through the push handler and is kept
 * as that channel's registration result, which goes up to the push server (register_device). (A pushed message's way to the notification and the link
 * router: base.push.AdsAppActivityTest.)
 * Like AppStartTest it runs with the manifest's application, in a sandbox of its own: the app data,
 * the app log and the push client keep the first application of their class loader, as a process has
 * only one, so in a sandbox an earlier start test warmed this start would find everything done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class,
        instrumentedPackages = {"com.ss.android.essay.joke", "com.ss.android.pushmanager"})
public class PushRegistrationTest {
    private static ServerForTest served;
    private static LocalServer server;
    private ActivityController<SplashActivity> splash;
    private ActivityController<EssayTabActivity> main;
    /** The process-wide push client's allowed channels before the test. */
    private final String allowedBeforeJson = new JSONArray(
            (java.util.Collection<?>) ReflectionHelpers.getField(PushManager.instance, "allowedPushTypes")).toString();

    /** Runs before the application is made, so that its start reaches the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        served = ServerForTest.start();
        server = served.server();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    @After
    public void putBack() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (splash != null) {
            splash.destroy();
        }
        // the process-wide push client and result keeper as they were
        PushManager.instance.setAllowedPushList(new JSONArray(allowedBeforeJson));
        Object results = Class.forName("com.ss.android.newmedia.message.PushRegisterResultHandler")
                .getMethod("getInstance").invoke(null);
        ((Map<?, ?>) ReflectionHelpers.getField(results, "resultsBySender")).clear();
        ReflectionHelpers.setField(results, "lastSentSenders", null);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(results, "handler"), "removeMessages",
                ReflectionHelpers.ClassParameter.from(int.class, 0));
    }

    /** The server's kept channel update of this install, or null. */
    private static Map<String, Object> senderUpdate(String deviceId) {
        for (Map<String, Object> event : server.events()) {
            if ("push_sender".equals(event.get("kind")) && deviceId.equals(event.get("device_id"))) {
                return event;
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void theStartRegistersTheServersPushChannelsAndAMakersAnswerIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start as the launcher makes it: the splash (which runs the app data's first init, the
        // permissions it asks for granted) hands on to the main screen
        shadowOf(app).grantPermissions(SplashBaseActivity.requiredPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        if (offer != null && offer.isShowing()) {
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no home-screen shortcut
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        main = Robolectric.buildActivity(EssayTabActivity.class, next).setup();
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (System.currentTimeMillis() < end
                && (AppLog.getServerDeviceId().isEmpty() || senderUpdate(AppLog.getServerDeviceId()) == null
                || PushManager.instance.isTypeAllowed(9) != 1)) {
            idle();
        }
        String deviceId = AppLog.getServerDeviceId();
        assertTrue("the install got no device id", !deviceId.isEmpty());
        Map<String, Object> update = senderUpdate(deviceId);
        assertNotNull("the push client never asked the server for its channels", update);
        for (Object iid : (List<?>) update.get("iid")) {
            assertEquals(AppLog.getInstallId(), iid);
        }
        // the server allows the channels offered; the client takes its answer and registers them
        assertTrue(String.valueOf(update.get("push_sdk")), ((List<?>) update.get("push_sdk")).contains(9L));
        assertEquals(1, PushManager.instance.isTypeAllowed(9));
        for (int i = 0; i < 1000 && !app.getSharedPreferences(PushSettingStore.SP_NAME, Context.MODE_PRIVATE)
                .contains("registered_push_9"); i++) {
            idle();
        }
        assertTrue(app.getSharedPreferences(PushSettingStore.SP_NAME, Context.MODE_PRIVATE)
                .contains("registered_push_9"));

        // Meizu's push service answers the registration with its push id: the app's receiver hands it
        // to the push handler, which keeps the channel's registration result for the push server
        app.sendBroadcast(new Intent(MzMessageReceiver.ACTION_REGISTER).setPackage(app.getPackageName())
                .putExtra("pushId", "mz-token-1"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent toHandler = shadowOf(app).getNextStartedService();
        while (toHandler != null && !"com.ss.android.mz.message".equals(toHandler.getAction())) {
            toHandler = shadowOf(app).getNextStartedService(); // the app's own services started meanwhile
        }
        assertNotNull("the registration answer reached no push handler", toHandler);
        assertEquals(MessageHandler.class.getName(), toHandler.getComponent().getClassName());
        Robolectric.buildService(MessageHandler.class, toHandler).create().get().onHandleIntent(toHandler);
        for (int i = 0; i < 1000 && !PushSetting.getInstance().getPushRegisterResults().contains("mz-token-1"); i++) {
            idle();
        }
        JSONArray kept = new JSONArray(PushSetting.getInstance().getPushRegisterResults());
        assertEquals(1, kept.length());
        assertEquals(MzMessageReceiver.PUSH_TYPE, kept.getJSONObject(0).getInt("sender"));
        assertEquals("mz-token-1", kept.getJSONObject(0).getString("token"));
        assertEquals(0, kept.getJSONObject(0).getInt("errcode"));

        // 15 s later the kept results go up to the push server, through the app log's HTTP client
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        for (int i = 0; i < 1000 && registered(deviceId) == null; i++) {
            idle();
        }
        Map<?, ?> uploaded = registered(deviceId);
        assertNotNull("the registration result never reached the push server", uploaded);
        Map<?, ?> sender = (Map<?, ?>) ((List<?>) uploaded.get("senders")).get(0);
        assertEquals((long) MzMessageReceiver.PUSH_TYPE, ((Number) sender.get("sender")).longValue());
        assertEquals("mz-token-1", sender.get("token"));
    }

    /** The registration results the push server was sent for this install, or null. */
    private static Map<?, ?> registered(String deviceId) {
        for (Map<String, Object> event : server.events()) {
            if ("push_register".equals(event.get("kind")) && event.get("register_data") instanceof Map
                    && deviceId.equals(String.valueOf(((Map<?, ?>) event.get("register_data")).get("did")))) {
                return (Map<?, ?>) event.get("register_data");
            }
        }
        return null;
    }
}
