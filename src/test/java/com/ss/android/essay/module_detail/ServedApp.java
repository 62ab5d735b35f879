package com.ss.android.essay.module_detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.discovery.WebDiscoveryFragment;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;

import java.net.CookieHandler;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the detail, comment and social tests share: a local server of the test class's own (started
 * before the application is made, from @BeforeClass; or one per test), which the app's HTTP layer
 * is pointed at, and what the JVM shares (cookie handler, crash handler, the server setting) kept
 * and put back by stop(); the wait on a condition that drives the main looper, a call to the
 * server, a call from a trusted page of the main screen's discovery tab, and the IM module's
 * sign-in state around a test's sign-in.
 */
public final class ServedApp {
    private final LocalServer server;
    private final CookieHandler cookies;
    private final Thread.UncaughtExceptionHandler crashes;
    private final String serverBefore;

    private ServedApp() throws Exception {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
        server = new LocalServer().start(0);
        serverBefore = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    public static ServedApp start() throws Exception {
        return new ServedApp();
    }

    /**
     * As start(), with a cookie handler of its own that keeps every cookie (the signed-in session
     * travels as the server's cookie), for tests without the app's start, which sets up its own.
     */
    public static ServedApp startWithCookies() throws Exception {
        ServedApp served = new ServedApp();
        CookieHandler.setDefault(new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL));
        return served;
    }

    public LocalServer server() {
        return server;
    }

    public void stop() {
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
        if (serverBefore == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, serverBefore);
        }
        server.stop();
    }

    /** Drives the main looper until done holds, or twenty seconds pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Before a sign-in that the IM module follows: its network receiver may stand registered with an
     * earlier test's application (one module per process), and that one must not be unregistered here.
     */
    public static void forgetImReceiver() {
        ReflectionHelpers.setField(ImManager.getInstance(), "receiverRegistered", false);
    }

    /** Signs out and waits for the IM module's sign-out, which ends on this test's looper. */
    public static void signOut() throws InterruptedException {
        AccountManager.getInstance().logout();
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(ImManager.getInstance(), "receiverRegistered"));
    }

    /** Posts the pairs to the server (by the app's HTTP layer, with its cookies); its answer. */
    public static JSONObject post(String url, String... pairs) throws Exception {
        BasicNameValuePair[] params = new BasicNameValuePair[pairs.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = new BasicNameValuePair(pairs[2 * i], pairs[2 * i + 1]);
        }
        JSONObject answer = new JSONObject(NetworkUtils.executePost(0, url, Arrays.asList(params)));
        assertEquals("success", answer.getString("message"));
        return answer;
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webViewIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page shown in web hands its bridge a queued call of func with params, as the bridge script does. */
    public static void pageCalls(WebView web, String func, JSONObject params) throws Exception {
        JSONObject call = new JSONObject().put("__msg_type", "call").put("__callback_id", "e1").put("func", func)
                .put("params", params);
        String queue = "bytedance://private/setresult/SCENE_FETCHQUEUE&" + android.util.Base64.encodeToString(
                new JSONArray().put(call).toString().getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, queue);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The main screen's discovery tab, with the page the main screen gives it, linked on to a page
     * of another host the bridge trusts, whose bridge
     * script hands over its queued call of func with params; what the call started (null: nothing).
     */
    public static Intent callFromTrustedPage(String func, JSONObject params) throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            Fragment discovery = new WebDiscoveryFragment();
            Bundle args = new Bundle();
            args.putString("bundle_url", "https://h5.example/falcon/neihan_app_falcon/page/discovery/main/index.html");
            discovery.setArguments(args);
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, discovery).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = webViewIn(discovery.getView());
            web.loadUrl("https://jokecommunity.example/topic/index.html");
            shadowOf(Looper.getMainLooper()).idle();

            pageCalls(web, func, params);
            return shadowOf(host.get()).getNextStartedActivity();
        } finally {
            host.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
