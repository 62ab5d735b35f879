package com.ss.android.essay.module_im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.im.ImHost;
import com.ss.android.essay.module_im.bridge.adapter.WsConnectionManager;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.websocket.internal.WebSocketService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The IM module's network receiver: a signed-in user whose IM channel went down while the network
 * was gone gets it back once a connectivity change reports a usable network again (not before).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: ImManager takes the application of its first init for the process's life,
// and its receiver must be registered on this test's application.
@Config(instrumentedPackages = "com.ss.android.essay.module_im.manager")
public class ImManagerNetworkTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private ServiceController<WebSocketService> socket;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    @After
    public void tearDown() throws Exception {
        ImManager.getInstance().logout();
        com.ss.android.essay.module_im_baseui.ImManager.getInstance().logout();
        java.lang.reflect.Field accountListener = ImManager.class.getDeclaredField("accountListener");
        accountListener.setAccessible(true);
        AccountManager.getInstance().removeListener((com.ss.android.sdk.app.AccountRefreshListener) accountListener.get(ImManager.getInstance()));
        AppLog.flush();
        long end = System.currentTimeMillis() + 20000;
        while (AppLog.pendingCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // the SDK's store emptied, as on a fresh install (as ChatActivityTest)
        com.ss.android.essay.module_im.ui.chat.ChatActivityTest.emptyImStore();
        if (socket != null) {
            socket.destroy();
        }
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached: ws state " + org.robolectric.util.ReflectionHelpers.getField(WsConnectionManager.getInstance(), "state") + ", IM SDK online " + ChatServiceLocator.get(Toggleable.class).isEnabled());
    }

    @Test
    public void theChannelOpensAgainWhenTheNetworkReturns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAppData.install().loadData(app);
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 101L).commit();
        AccountManager.getInstance().init(app);
        AppLog.getInstance(app);
        // the device registration it started answers on its own thread: answered after the first
        // IM login, it would replace the device id below, and the reconnect's login (another
        // device's) would log the first one out and lose its own online answer (SDK offline)
        long registered = System.currentTimeMillis() + 20000;
        while (Boolean.TRUE.equals(org.robolectric.util.ReflectionHelpers.getStaticField(AppLog.class, "sRegistering"))
                && System.currentTimeMillis() < registered) {
            Thread.sleep(20);
        }
        assertFalse("device registration still running", (Boolean) org.robolectric.util.ReflectionHelpers.getStaticField(AppLog.class, "sRegistering"));
        app.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).edit().putString("device_id", "4242").commit();
        socket = Robolectric.buildService(WebSocketService.class).create();

        // as the application starts the IM module, and the main screen signs it in
        ImManager.init((Application) app);
        ImHost host = new ImHost(app);
        ImManager.getInstance().setCallback(host);
        ImManager.getInstance().setListener(host);
        ImManager.getInstance().login();
        waitUntil(() -> WsConnectionManager.getInstance().isConnected()
                && ChatServiceLocator.get(Toggleable.class).isEnabled());

        // the network goes, and the channel with it
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadowConnectivity = shadowOf(connectivity);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowConnectivity.setActiveNetworkInfo(null);
        WsConnectionManager.getInstance().disconnect();
        // until the closed connection's thread has ended: its last state (CLOSED, under the same
        // url) would otherwise come after the new connection's CONNECTED
        waitUntil(() -> org.robolectric.util.ReflectionHelpers.getField(WsConnectionManager.getInstance(), "state")
                == com.ss.android.websocket.ws.WebSocketStatus.ConnectState.CLOSED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(WsConnectionManager.getInstance().isConnected());

        // it comes back: the receiver signs the module in again over a new channel
        shadowConnectivity.setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> WsConnectionManager.getInstance().isConnected()
                && ChatServiceLocator.get(Toggleable.class).isEnabled());
    }
}
