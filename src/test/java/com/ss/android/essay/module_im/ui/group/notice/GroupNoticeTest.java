/*
 * Checks that a join request with a reason reaches the group owner through the message tab's
 * notice row and the notice page. setUp resets ImManager's receiverRegistered flag and points the
 * app at a fresh LocalServer with cookie handling. tearDown destroys the host activity and signs
 * out both IM managers, waits until the module's network watch and the SDK are offline, and
 * empties the IM store before destroying the WebSocketService and restoring the globals. The test
 * sets up the group and the request over HTTP as the two users, then starts the IM module signed
 * in as the owner and drives the UI.
 */
package com.ss.android.essay.module_im.ui.group.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.im.ImHost;
import com.ss.android.essay.base.message.MessageTabFragment;
import com.ss.android.essay.joke.R;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.essay.module_im.manager.ImManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The group notices: Bob joins Alice's group with a reason; the message tab shows Alice the
 * group notice row, and its tap opens her notice page with Bob's join and his reason.
 */
@RunWith(RobolectricTestRunner.class)
// the IM module's sandbox, as ChatActivityTest
@Config(instrumentedPackages = "com.ss.android.essay.module_im")
public class GroupNoticeTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    /**
     * Created in startSignedInAsAlice and destroyed in tearDown only if that ran.
     */
    private ServiceController<WebSocketService> socket;
    /**
     * The activity hosting the message tab; tearDown takes it through pause, stop and destroy
     * first.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        // the receivers of an earlier test went with its application (as ChatFragmentTest)
        java.lang.reflect.Field watching = ImManager.class.getDeclaredField("receiverRegistered");
        watching.setAccessible(true);
        // ImManager is a process-wide singleton, so the flag set in an earlier test is still set
        // here.
        watching.setBoolean(ImManager.getInstance(), false);
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.pause().stop().destroy();
        }
        // Listeners are cleared before the sign-outs, and the module's ImManager and the base UI's
        // ImManager are each signed out.
        ImManager.getInstance().clearImListener();
        ImManager.getInstance().logout();
        com.ss.android.essay.module_im_baseui.ImManager.getInstance().logout();
        java.lang.reflect.Field accountListener = ImManager.class.getDeclaredField("accountListener");
        accountListener.setAccessible(true);
        // The account listener, read by reflection, is detached so later account changes in other
        // tests do not reach this ImManager.
        AccountManager.getInstance().removeListener((com.ss.android.sdk.app.AccountRefreshListener) accountListener.get(ImManager.getInstance()));
        AppLog.flush();
        // Waits up to 20 s for pending AppLog events to go out while the stub server is still
        // running.
        long end = System.currentTimeMillis() + 20000;
        while (AppLog.pendingCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // the module's sign-out ends on the main thread once its network watch let go
        java.lang.reflect.Field watching = ImManager.class.getDeclaredField("receiverRegistered");
        watching.setAccessible(true);
        waitUntil(() -> !watching.getBoolean(ImManager.getInstance()));
        // the SDK's sign-out too (as ChatActivityTest): the next sign-in wait must not read this "online"
        waitUntil(() -> !com.ss.android.chat.sdk.im.ImManager.getInstance().isEnabled());
        // and its store emptied, as on a fresh install (as ChatActivityTest)
        com.ss.android.essay.module_im.ui.chat.ChatActivityTest.emptyImStore();
        if (socket != null) {
            // The WebSocketService goes only after the SDK has reported itself offline.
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

    /**
     * Same polling as the home page test: up to 15 s, with the main looper advanced 20 ms and a 20
     * ms sleep each round, and AssertionError on timeout.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private String sessionOf(String mobile, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/passport/user/login/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        return new JSONObject(read(c.getInputStream())).getJSONObject("data").getString("session_key");
    }

    /** A request of another user (by session key). */
    private JSONObject as(String sessionKey, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Cookie", "sessionid=" + sessionKey);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(read(c.getInputStream()));
    }

    /**
     * Finds a shown TextView whose text contains the given text. If the match lies inside a
     * RecyclerView, the RecyclerView's direct child, the whole row, is returned so callers can
     * click it or search within it; with nested RecyclerViews, the outermost one's row wins.
     * Otherwise the TextView itself is returned, and null if nothing matches.
     */
    private static View rowShowing(View view, String text) {
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowShowing(group.getChildAt(i), text);
                if (found != null) {
                    return group instanceof android.support.v7.widget.RecyclerView ? group.getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    /** Alice (101) signed in, the IM module started as the application starts it (as ChatFragmentTest). */
    private void startSignedInAsAlice() throws Exception {
        // The same sign-in steps as the home page test, then the IM module is started through
        // ImModuleService. The navigator and session state are registered before initImModule, and
        // the app is marked foreground; the wait ends once the chat Toggleable reports enabled.
        Application app = RuntimeEnvironment.getApplication();
        TestAppData.install().loadData(app);
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 101L).commit();
        AccountManager.getInstance().init(app);
        AppLog.getInstance(app);
        // The WebSocketService is created before the IM module starts, and tearDown destroys it.
        socket = Robolectric.buildService(WebSocketService.class).create();
        Fresco.initialize(app);
        ImModuleService im = ServiceLocator.getService(ImModuleService.class);
        ImHost imHost = new ImHost(app);
        im.registerNavigator(imHost);
        im.registerSessionState(imHost);
        im.initImModule(app);
        im.onAppForeground();
        waitUntil(() -> ChatServiceLocator.get(Toggleable.class).isEnabled());
    }

    @Test
    public void aJoinShowsOnTheOwnersNoticePageFromTheMessageTab() throws Exception {
        String alice = sessionOf("13800000001", "alice-pass");
        String bob = sessionOf("13800000002", "bob-pass");
        String groupId = as(alice, "/neihan/message/create_group/", "name=jokers&description=daily")
                .getJSONArray("data").getJSONObject(0).getString("group_id");
        // Bob applies from the group's home page (GroupJoinRequest's call)
        assertEquals("success", as(bob, "/neihan/message/apply_join_group/", "group_id=" + groupId
                + "&apply_reason=I+like+jokes").getString("message"));
        // The group and the request already exist on the server when the app signs in.
        startSignedInAsAlice();

        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment tab = new MessageTabFragment();
        // commitNow adds the fragment synchronously, so tab.getView() exists before the wait
        // starts.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        String title = RuntimeEnvironment.getApplication().getString(R.string.title_group_notice);
        // The row's title is the title_group_notice string; the row is returned whole because it
        // sits in a RecyclerView.
        waitUntil(() -> rowShowing(tab.getView(), title) != null);
        rowShowing(tab.getView(), title).performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(GroupNoticeActivity.class.getName(), started.getComponent().getClassName());

        GroupNoticeActivity notices = Robolectric.buildActivity(GroupNoticeActivity.class, started).setup().get();
        // Waits for the notice row showing the reason, then checks that the same row names the
        // applicant.
        waitUntil(() -> rowShowing(notices.getWindow().getDecorView(), "I like jokes") != null);
        View join = rowShowing(notices.getWindow().getDecorView(), "I like jokes");
        TextView user = join.findViewById(R.id.tv_user_name);
        assertNotNull(user);
        assertEquals("Bob", String.valueOf(user.getText()));
    }
}
