package com.ss.android.essay.module_live.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.ies.uikit.base.AppHooks;
import com.ss.android.common.applog.AppLog;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.baseview.R;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.activity.BrowserActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The medals page (UIRouter 26) in the started app: the settings the app loads from the server
 * turn the medals on (neihan_reward_abtest), a user's profile then shows the user's medals from
 * the server, and a tap on them opens the medals page, the web page that lists the signed-in
 * user's medals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class MedalsPageTest {
    private static ServerForTest served;
    private static BaseAppData heldAppData;
    private static AppHooks.InitHook heldInitHook;
    private static AppHooks.ActivityLifeCycleHook heldLifeCycleHook;

    /**
     * Runs before the application is made: what the JVM shares is kept as it was. The process keeps
     * the first app data made in it (BaseAppData.inst()), in one JVM an earlier test's, with that
     * test's application (where the settings from the server are saved, while the first screen's
     * init reads this application's) and its settings times (the settings asked for within the
     * hour are not asked again): this application makes its own, as in a new process.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        heldAppData = ReflectionHelpers.getStaticField(BaseAppData.class, "mInstance");
        heldInitHook = AppHooks.getInitHook();
        heldLifeCycleHook = AppHooks.getActivityLifeCycleHook();
        ReflectionHelpers.setStaticField(BaseAppData.class, "mInstance", null);
        served = ServerForTest.start();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
        if (heldAppData != null) {
            ReflectionHelpers.setStaticField(BaseAppData.class, "mInstance", heldAppData);
            AppHooks.setInitHook(heldInitHook);
            AppHooks.setActivityLifeCycleHook(heldLifeCycleHook);
        }
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }

    @Test
    public void theMedalsOfAProfileOpenTheMedalsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the settings, as a screen coming to the front loads them once the device is registered
        // (the app log asks the server for the install's ids again at its next send: an earlier
        // test's process-wide app log may have asked a server that is gone)
        waitUntil(() -> {
            AppLog.flush();
            return !TextUtils.isEmpty(AppLog.getInstallId()) && !TextUtils.isEmpty(AppLog.getServerDeviceId());
        });
        BaseAppData.inst().tryGetSettings();
        waitUntil(() -> BaseAppData.inst().getMedalPosition() == 3);

        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("user_id", 103L)).setup();
        try {
            ProfileActivity profile = screen.get();
            View medals = profile.findViewById(com.ss.android.essay.base.R.id.medals_lay);
            waitUntil(() -> medals.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, profile.findViewById(com.ss.android.essay.base.R.id.profile_medals).getVisibility());

            // a tap opens the page once the profile has the user from the server (the medals may show before)
            Intent[] opened = new Intent[1];
            waitUntil(() -> {
                medals.performClick();
                return (opened[0] = shadowOf(profile).getNextStartedActivity()) != null;
            });
            Intent page = opened[0];
            assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(context.getString(R.string.title_medals), page.getStringExtra("title"));
            assertEquals(context.getString(R.string.url_for_medals), page.getDataString());
            // the page, as Carol's browser gets it
            assertTrue(asCarol(page.getData().getPath()).contains("Joke teller (12)"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** A page of the local server with Carol signed in there (the app's own sign-in stays as it was). */
    private static String asCarol(String path) throws Exception {
        String base = served.server().baseUrl();
        // Carol's session stays out of the app's cookie store
        CookieHandler appCookies = CookieHandler.getDefault();
        CookieHandler.setDefault(null);
        try {
            return pageAsCarol(base, path);
        } finally {
            CookieHandler.setDefault(appCookies);
        }
    }

    private static String pageAsCarol(String base, String path) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL(base + "/passport/user/login/").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.getOutputStream().write("mobile=13800000003&password=carol-pass".getBytes(StandardCharsets.UTF_8));
        String session = new JSONObject(new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getString("session_key");
        HttpURLConnection page = (HttpURLConnection) new URL(base + path).openConnection();
        page.setRequestProperty("Cookie", "sessionid=" + session);
        return new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
