package com.ss.android.essay.base.antispam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.essay.joke.activity.SplashActivity;
import com.ss.android.essay.stubserver.LocalServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The device-info uploads at the app's start and at sign-in: the launcher's splash uploads it for a
 * cold start, the sign-in screen, as the mine tab opens it, for the login scene.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDeviceInfoTest {
    private AppUnderTest app;
    private ActivityController<EssayLoginActivity> login;
    private ActivityController<SplashActivity> splash;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        if (login != null) {
            login.pause().stop().destroy();
        }
        if (splash != null) {
            splash.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** The events the server holds (kept by the Store, which only the server's package reaches). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> events(LocalServer server) throws Exception {
        Method store = LocalServer.class.getDeclaredMethod("store");
        store.setAccessible(true);
        Object held = store.invoke(server);
        Field events = held.getClass().getDeclaredField("events");
        events.setAccessible(true);
        synchronized (held) {
            return new ArrayList<>((List<Map<String, Object>>) events.get(held));
        }
    }

    private static boolean uploaded(LocalServer server, String scene) throws Exception {
        for (Map<String, Object> event : events(server)) {
            if ("device_info".equals(event.get("kind")) && scene.equals(event.get("scene"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean uploading() throws Exception {
        Field flag = AntiSpamManager.class.getDeclaredField("isUploading");
        flag.setAccessible(true);
        return flag.getBoolean(null);
    }

    @Test
    public void theSplashOfAColdStartUploadsTheDeviceInfo() throws Exception {
        // the launcher starts the splash as the system does (a new task, reset if needed; the
        // permissions it asks for on a first start granted)
        android.app.Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(SplashBaseActivity.requiredPermissions);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // its upload waits five seconds after the start
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));

        long end = System.currentTimeMillis() + 20000;
        while ((!uploaded(app.server(), "cold_start") || uploading()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no device info reached the server", uploaded(app.server(), "cold_start"));
        assertTrue(!uploading());
    }

    @Test
    public void theSignInScreenUploadsTheDeviceInfoForTheLoginScene() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EssayLoginActivity.class)
                .putExtra("from", "my_profile");
        login = Robolectric.buildActivity(EssayLoginActivity.class, intent).setup();

        long end = System.currentTimeMillis() + 20000;
        while ((!uploaded(app.server(), "login_popup") || uploading()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no device info reached the server", uploaded(app.server(), "login_popup"));
        // the manager heard the answer (its upload is over)
        assertTrue(!uploading());
    }
}
