package com.ss.android.baseapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.stubserver.LocalServer;

import java.net.CookieHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The status-bar helper as the started app uses it: the main tabs ask for dark status-bar icons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class MainScreenStatusBarTest {
    private static LocalServer server;
    private static String serverBefore;
    private static CookieHandler cookies;
    private static Thread.UncaughtExceptionHandler crashes;

    @BeforeClass
    public static void startServer() throws Exception {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
        server = new LocalServer().start(0);
        serverBefore = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
        if (serverBefore == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, serverBefore);
        }
        server.stop();
    }

    @Test
    public void theMainTabsAskForDarkStatusBarIcons() {
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int flags = main.get().getWindow().getDecorView().getSystemUiVisibility();
        main.pause().stop().destroy();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
