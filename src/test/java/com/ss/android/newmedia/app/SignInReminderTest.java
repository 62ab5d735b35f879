package com.ss.android.newmedia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AccountRefreshListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A signed-in user is signed in for the day once when the main screen shows, not again that day. */
@RunWith(RobolectricTestRunner.class)
public class SignInReminderTest {
    private LocalServer server;
    private String before;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void theDailySignInIsSentOncePerDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseAppData appData = TestAppData.install();
        AccountManager account = AccountManager.getInstance();
        account.init(app);
        final boolean[] told = {false};
        AccountRefreshListener listener = new AccountRefreshListener() {
            @Override
            public void onAccountRefresh(boolean success, int tipType) {
                told[0] = true;
            }
        };
        account.addListener(listener);
        account.loginWithAuthCode(app, "weixin", "code-of-cat");
        long end = System.currentTimeMillis() + 10000;
        while (!told[0] && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        account.removeListener(listener);
        assertTrue(account.isLogin());

        appData.saveLastSignTime(0L);
        SignInReminder reminder = new SignInReminder(app);
        reminder.onResume();
        long first = appData.getLastSignTime();
        assertTrue(System.currentTimeMillis() - first < 60000);
        reminder.onResume();
        assertEquals(first, appData.getLastSignTime());
        account.logout();
    }
}
