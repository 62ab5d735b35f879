package com.ss.android.essay.base.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.applog.GlobalContext;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.RegisteredAppData;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AccountRefreshListener;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the screen tests run on: the app's own data holder (the screens read AppData.inst()),
 * the local server with the HTTP layer pointed at it, cookies kept as the app keeps them, and
 * what the app's start sets up for these screens (the global context, Fresco, the private
 * message and follow counts helpers). stop() puts
 * back what the process held before. As a rule (@Rule public final AppUnderTest app = new AppUnderTest())
 * it starts before each test and stops after it; the screens opened through open() are destroyed first.
 */
public final class AppUnderTest extends ExternalResource {

    /** The app's data holder as EssayApplication makes it, over the test application's identity. */
    static class EssayTestAppData extends RegisteredAppData {
        EssayTestAppData(BaseAppData plain) {
            super(plain.getAppContext(), "/joke_essay", "", EssayTabActivity.class);
        }

        static BaseAppData swapIn(BaseAppData appData) {
            BaseAppData held = mInstance;
            mInstance = appData;
            return held;
        }
    }

    private BaseAppData heldAppData;
    private LocalServer server;
    private String heldServer;
    private CookieHandler heldCookies;
    private Context heldGlobalContext;
    /** The account listeners there were before the test (the screens it opens add theirs). */
    private final Set<AccountRefreshListener> heldListeners =
            Collections.newSetFromMap(new IdentityHashMap<AccountRefreshListener, Boolean>());

    private final List<ActivityController<?>> screens = new ArrayList<>();

    public AppUnderTest() {
    }

    public static AppUnderTest start() throws Exception {
        AppUnderTest app = new AppUnderTest();
        app.before();
        return app;
    }

    @Override
    protected void before() throws Exception {
        AppUnderTest app = this;
        Application context = RuntimeEnvironment.getApplication();
        com.ss.android.essay.joke.StartedApp.forgetToast();
        EssayTestAppData appData = new EssayTestAppData(TestAppData.install());
        app.heldAppData = EssayTestAppData.swapIn(appData);
        app.server = new LocalServer().start(0);
        app.heldServer = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, app.server.baseUrl());
        app.heldCookies = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        app.heldGlobalContext = GlobalContext.getContext();
        GlobalContext.setContext(context);
        Fresco.initialize(context);
        PrivateMessageManager.init(context);
        FollowFansHelper.init(context);
        // the start's own load of the saved settings (BaseApplication.loadLocalConfig), which also
        // hands the live module its host and starts the live SDK: the screens save through it
        appData.loadData(context);
        for (AccountRefreshListener listener : accountListeners()) {
            app.heldListeners.add(listener);
        }
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen as the system does (created, started, resumed, shown); stop() destroys it. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Drives the main looper until done holds (twenty seconds at the most). */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 800 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The local server the app is pointed at. */
    public LocalServer server() {
        return server;
    }

    /** Signs a seeded user in at the local server and tells the app, as a finished sign-in does. */
    public void signIn(String mobile, String password, long userId) throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password))));
        assertEquals("success", login.getString("message"));
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", userId).commit();
        AccountManager.getInstance().init(context);
    }

    /**
     * Signs in through a platform (its sign-in stand-in: the code the platform gave names a new
     * account the first time) and tells the app; the account's id.
     */
    public long signInWithPlatform(String platform, String code) throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://api.example/2/auth/login/",
                Arrays.asList(new BasicNameValuePair("platform", platform), new BasicNameValuePair("code", code))));
        long userId = login.getJSONObject("data").getLong("user_id");
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", userId).commit();
        AccountManager.getInstance().init(context);
        return userId;
    }

    private static void forget(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @SuppressWarnings("unchecked")
    private static Iterable<AccountRefreshListener> accountListeners() throws Exception {
        Field listeners = AccountManager.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        return (Iterable<AccountRefreshListener>) listeners.get(AccountManager.getInstance());
    }

    public void stop() throws Exception {
        if (!screens.isEmpty()) {
            // the screens and the toast window end with this test, not inside a later one
            ToastHelper.getInstance().pauseToast();
            for (ActivityController<?> screen : screens) {
                screen.pause().stop().destroy();
            }
            screens.clear();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The screens of the test stop listening to the account (a later test signs in and out).
        for (AccountRefreshListener listener : accountListeners()) {
            if (!heldListeners.contains(listener)) {
                AccountManager.getInstance().removeListener(listener);
            }
        }
        AccountManager.getInstance().clearSession();
        // The helpers keep the application they were started with: a later test starts its own.
        forget(FollowFansHelper.class);
        forget(PrivateMessageManager.class);
        CookieHandler.setDefault(heldCookies);
        GlobalContext.setContext(heldGlobalContext);
        if (heldServer == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, heldServer);
        }
        server.stop();
        EssayTestAppData.swapIn(heldAppData);
    }
}
