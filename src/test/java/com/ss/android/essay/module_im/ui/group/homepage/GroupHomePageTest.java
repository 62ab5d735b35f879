/*
 * Drives the group home page end to end against a fresh LocalServer for each test, with the app's
 * server property and a cookie-accepting default CookieManager pointed at it in setUp and restored
 * in tearDown. Each test first sets up server state as another user over plain HTTP (sessionOf,
 * then as), signs the app in with signedInAs, and opens the page through the deep link in
 * openHomePage. It then taps views and polls with waitUntil until the screens or the server's
 * group data reach the expected state. Every test calls signedInAs before openHomePage, so the
 * page loads for the signed-in user.
 */
package com.ss.android.essay.module_im.ui.group.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.im.ImHost;
import com.ss.android.essay.joke.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im.service.IMServiceAdapter;
import com.ss.android.essay.module_im.ui.group.member.GroupMemberActivity;
import com.ss.android.essay.module_im.ui.group.transfer.GroupTransferActivity;
import com.ss.android.essay.module_im.ui.group.transfer.GroupTransferChooseActivity;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
 * A group's home page as a page's openIMGroupProfile opens it (IMServiceAdapter.handleDeepLink):
 * a visitor applies to join and, a member now, exits through the page's menu; the owner opens the
 * member list and hands the group to another member through the transfer screens.
 */
@RunWith(RobolectricTestRunner.class)
// the IM module's sandbox (as ChatActivityTest): its singletons stay out of the other tests; a
// tall screen, so the member lists' rows are all laid out
@Config(instrumentedPackages = "com.ss.android.essay.module_im", qualifiers = "h2000dp")
public class GroupHomePageTest {
    /**
     * Started on port argument 0 in setUp; its baseUrl is used both by the app, through the server
     * property, and by the direct HTTP helpers.
     */
    private LocalServer server;
    /**
     * The server property's value before the test, or null if it was unset; tearDown clears the
     * property in that case, since System.setProperty rejects a null value.
     */
    private String before;
    /**
     * CookieHandler.setDefault is JVM-wide, so the earlier default is kept here and put back in
     * tearDown to keep this test's cookies out of other tests.
     */
    private CookieHandler cookiesBefore;

    @Before
    public void setUp() throws Exception {
        // The server must be running before its baseUrl is published to the app below.
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        // A null store makes the CookieManager use its in-memory default store, and ACCEPT_ALL
        // keeps every cookie the stub server sets, such as the login session.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    @After
    public void tearDown() throws Exception {
        // the module keeps listening to sign-ins for the process's life: the sign-out here must
        // not reach it
        java.lang.reflect.Field accountListener = ImManager.class.getDeclaredField("accountListener");
        accountListener.setAccessible(true);
        AccountManager.getInstance().removeListener((com.ss.android.sdk.app.AccountRefreshListener) accountListener.get(ImManager.getInstance()));
        // Logout runs only after the listener is removed, and the callback is cleared so the next
        // test's signedInAs installs its own ImHost.
        AccountManager.getInstance().logout();
        ImManager.getInstance().setCallback(null);
        // Flushes the logged events, then polls every 20 ms until none are pending while the stub
        // server is still up; after 20 s it moves on without failing.
        AppLog.flush();
        long end = System.currentTimeMillis() + 20000;
        while (AppLog.pendingCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        CookieHandler.setDefault(cookiesBefore);
        // Either clears or restores the server property, depending on whether it was set before
        // the test.
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        // Stopped last, after the AppLog drain that may still send to it.
        server.stop();
    }

    /**
     * Polls the condition for up to 15 s of wall time and throws AssertionError if it never holds.
     * Each round advances the main looper by 20 ms and sleeps 20 ms, so both main-thread posts and
     * background network threads make progress; a post delayed by 300 ms runs after about 15
     * rounds.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // the looper's clock moves on too: the screens close and lay out on delayed posts
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // Real time for worker threads, such as HTTP calls to the stub server, to finish
            // between checks.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Logs a user in directly over HTTP, outside the app, and returns data.session_key from the
     * JSON reply; as() sends that key as a cookie to act as this user.
     */
    private String sessionOf(String mobile, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/passport/user/login/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection.getInputStream throws for an error status, so a rejected login fails
        // the test here.
        return new JSONObject(read(c.getInputStream())).getJSONObject("data").getString("session_key");
    }

    /**
     * Reads the whole stream into memory in chunks of at most 4096 bytes and decodes the result as
     * UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A request of another user (by session key). */
    private JSONObject as(String sessionKey, String path, String form) throws Exception {
        // The Cookie header carries the given session, so the server treats the call as that
        // user's. A null form sends a GET, and any other form is sent as a POST body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Cookie", "sessionid=" + sessionKey);
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(c.getInputStream()));
    }

    /**
     * Returns the member user ids in the server's list order, separated by spaces, for example
     * "101 102"; trim drops the trailing space, and an empty list gives "".
     */
    private String membersOf(String sessionKey, String groupId) throws Exception {
        JSONArray members = as(sessionKey, "/neihan/message/group_user_list/?group_id=" + groupId, null).getJSONArray("data");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < members.length(); i++) {
            ids.append(members.getJSONObject(i).getLong("user_id")).append(' ');
        }
        return ids.toString().trim();
    }

    /** The app signed in as this user, with the IM module as the application starts it. */
    private Context signedInAs(String mobile, String password, long userId) throws Exception {
        // Signs the app in: the login through NetworkUtils must report "success". The preferences
        // are then written synchronously with commit, marked logged in with the given user id,
        // before AccountManager.init runs, and ImManager is started with an ImHost callback.
        Context app = RuntimeEnvironment.getApplication();
        TestAppData.install().loadData(app);
        Fresco.initialize(app);
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password))));
        assertEquals("success", login.getString("message"));
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", userId).commit();
        AccountManager.getInstance().init(app);
        ImManager.init((Application) app);
        ImManager.getInstance().setCallback(new ImHost(app));
        return app;
    }

    /** The home page as a page's openIMGroupProfile call opens it. */
    private ActivityController<GroupHomePageActivity> openHomePage(Context app, String groupId) {
        // A bare Activity acts as the calling page. handleDeepLink must report the link as handled
        // and must have started GroupHomePageActivity, and that Intent then builds and sets up the
        // page under test.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle data = new Bundle();
        data.putString("group_id", groupId);
        assertTrue(new IMServiceAdapter().handleDeepLink(page, groupId, data));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupHomePageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GroupHomePageActivity.class, started).setup();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; the first match
     * in child order wins, and null means none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item of the dialog on top. */
    private static void tapInDialog(Context context, int textId) {
        // If the top dialog has no view with that text, item is null and the click below fails the
        // test with a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View item = withText(dialog.getWindow().getDecorView(), context.getString(textId));
        item.performClick();
    }

    /**
     * Each call takes one Intent off the activity's started queue, so checks for the same activity
     * must follow the order in which the screens were started.
     */
    private static Intent nextStarted(Activity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aVisitorAppliesToJoinAndLaterExits() throws Exception {
        // The owner, user 101, creates the group over HTTP; its id is data[0].group_id of the
        // reply.
        String alice = sessionOf("13800000001", "alice-pass");
        String groupId = as(alice, "/neihan/message/create_group/", "name=jokers&description=daily")
                .getJSONArray("data").getJSONObject(0).getString("group_id");
        // The app runs as user 102, a visitor to the group.
        Context app = signedInAs("13800000002", "bob-pass", 102L);

        ActivityController<GroupHomePageActivity> controller = openHomePage(app, groupId);
        GroupHomePageActivity home = controller.get();
        TextView join = home.findViewById(R.id.join_btn);
        // Waits for the bound group name together with an enabled join button, so the tap below
        // reaches a loaded page.
        waitUntil(() -> "jokers".equals(String.valueOf(((TextView) home.findViewById(R.id.group_name)).getText()))
                && join.getVisibility() == View.VISIBLE && join.isEnabled());
        assertEquals("daily", String.valueOf(((TextView) home.findViewById(R.id.group_desc)).getText()));

        join.performClick();
        ApplyJoinActivity apply = Robolectric.buildActivity(ApplyJoinActivity.class, nextStarted(home, ApplyJoinActivity.class))
                .setup().get();
        // a tap on the field to type in it
        apply.findViewById(R.id.apply_reason).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ((EditText) apply.findViewById(R.id.apply_reason)).setText("I like jokes");
        apply.findViewById(R.id.btn_complete).performClick();
        // On this server, applying makes the visitor a member right away, after the owner who is
        // listed first; only then does the apply screen close.
        waitUntil(() -> membersOf(alice, groupId).equals("101 102"));
        waitUntil(apply::isFinishing);

        // back on the home page, which loads the group again: Bob is a member, the menu shows
        controller.pause().resume();
        waitUntil(() -> home.findViewById(R.id.more).getVisibility() == View.VISIBLE
                && join.getVisibility() == View.GONE);
        home.findViewById(R.id.more).performClick();
        // The exit item of the menu dialog; the page finishing shows that the exit went through.
        tapInDialog(home, R.string.group_exit);
        waitUntil(home::isFinishing);
        // Only the owner is left after the exit.
        assertEquals("101", membersOf(alice, groupId));
    }

    @Test
    public void aRequestToJoinAGroupDisbandedMeanwhileIsToldAsFailed() throws Exception {
        String alice = sessionOf("13800000001", "alice-pass");
        String groupId = as(alice, "/neihan/message/create_group/", "name=jokers&description=daily")
                .getJSONArray("data").getJSONObject(0).getString("group_id");
        Context app = signedInAs("13800000002", "bob-pass", 102L);
        GroupHomePageActivity home = openHomePage(app, groupId).get();
        TextView join = home.findViewById(R.id.join_btn);
        waitUntil(() -> join.getVisibility() == View.VISIBLE && join.isEnabled());
        join.performClick();
        ApplyJoinActivity apply = Robolectric.buildActivity(ApplyJoinActivity.class, nextStarted(home, ApplyJoinActivity.class))
                .setup().get();
        // the owner disbands the group before Bob sends his request
        as(alice, "/neihan/message/dismiss_group/", "group_id=" + groupId);
        apply.findViewById(R.id.btn_complete).performClick();
        // A toast's view is added through the window manager, so the shadow's views are searched
        // for one holding R.id.content. The one-element array carries the match out of the lambda,
        // which cannot assign a local.
        ShadowWindowManagerImpl windows = Shadow.extract(apply.getSystemService(Context.WINDOW_SERVICE));
        View[] toast = {null};
        waitUntil(() -> windows.getViews().stream().anyMatch(v -> (toast[0] = v.findViewById(R.id.content)) != null));
        // The failure toast's text must be the group_apply_fail string.
        assertEquals(apply.getString(R.string.group_apply_fail), String.valueOf(((TextView) toast[0]).getText()));
    }

    @Test
    public void theJoinPermissionSwitchedOnAndOffAgainIsSavedOff() throws Exception {
        String alice = sessionOf("13800000001", "alice-pass");
        // Here the app runs as the owner, 101, who also creates the group, so the page shows the
        // owner's permission row.
        Context app = signedInAs("13800000001", "alice-pass", 101L);
        String groupId = as(alice, "/neihan/message/create_group/", "name=jokers&description=daily")
                .getJSONArray("data").getJSONObject(0).getString("group_id");
        ActivityController<GroupHomePageActivity> controller = openHomePage(app, groupId);
        GroupHomePageActivity home = controller.get();
        waitUntil(() -> "jokers".equals(String.valueOf(((TextView) home.findViewById(R.id.group_name)).getText()))
                && home.findViewById(R.id.permission_holder).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.switch_permission).performClick();
        // Two taps return the join permission to its first state, which must be what gets saved.
        home.findViewById(R.id.switch_permission).performClick();
        // the mute switch too: the server's mute tells that the leaving page's settings arrived
        home.findViewById(R.id.switch_mute).performClick();
        // Pausing the page is what sends its settings to the server.
        controller.pause();
        String group = "/neihan/message/multi_group_list/?gid_list=" + groupId;
        // The mute value is awaited first, so the apply_join value read next comes from the same
        // save and is not just the state before saving.
        waitUntil(() -> as(alice, group, null).getJSONArray("data").getJSONObject(0).getInt("not_disturb") == 1);
        assertEquals(0, as(alice, group, null).getJSONArray("data").getJSONObject(0).getInt("apply_join"));
    }

    @Test
    public void theOwnerSeesTheMembersAndHandsTheGroupOver() throws Exception {
        String bob = sessionOf("13800000002", "bob-pass");
        Context app = signedInAs("13800000001", "alice-pass", 101L);
        // The group is created through the app's own NetworkUtils, so the signed-in user 101 owns
        // it.
        String groupId = new JSONObject(NetworkUtils.executePost(0, "https://i.example/neihan/message/create_group/",
                Arrays.asList(new BasicNameValuePair("name", "jokers"), new BasicNameValuePair("description", "daily"))))
                .getJSONArray("data").getJSONObject(0).getString("group_id");
        // The other user, 102, becomes a member by applying, as in the first test.
        as(bob, "/neihan/message/apply_join_group/", "group_id=" + groupId);

        GroupHomePageActivity home = openHomePage(app, groupId).get();
        // the layout shows the owner's row before the group is loaded: the name tells it is bound
        waitUntil(() -> "jokers".equals(String.valueOf(((TextView) home.findViewById(R.id.group_name)).getText()))
                && home.findViewById(R.id.permission_holder).getVisibility() == View.VISIBLE);

        // the member list
        home.findViewById(R.id.group_users).performClick();
        // The member list screen, built from the Intent the group_users tap started.
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                nextStarted(home, GroupMemberActivity.class)).setup().get();
        waitUntil(() -> withText(members.getWindow().getDecorView(), "Bob") != null);

        // the menu's transfer, then the member to hand the group to
        home.findViewById(R.id.more).performClick();
        tapInDialog(home, R.string.group_disbanded_transfer);
        GroupTransferActivity transfer = Robolectric.buildActivity(GroupTransferActivity.class,
                nextStarted(home, GroupTransferActivity.class)).setup().get();
        // The tap is repeated each round until an activity start is queued; peek leaves the Intent
        // in the queue for nextStarted to take.
        waitUntil(() -> {
            transfer.findViewById(R.id.tv_transfer).performClick();
            return shadowOf(transfer).peekNextStartedActivity() != null;
        });
        GroupTransferChooseActivity choose = Robolectric.buildActivity(GroupTransferChooseActivity.class,
                nextStarted(transfer, GroupTransferChooseActivity.class)).setup().get();
        waitUntil(() -> withText(choose.getWindow().getDecorView(), "Bob") != null);
        // Bob's row: its content takes the tap
        View row = (View) withText(choose.getWindow().getDecorView(), "Bob").getParent();
        row.findViewById(R.id.real_content).performClick();
        // Confirms the transfer in the dialog that the row tap opened.
        tapInDialog(choose, R.string.confirm);
        waitUntil(choose::isFinishing);
        // The choose screen finishes with result code 200.
        assertEquals(200, shadowOf(choose).getResultCode());
        JSONObject group = as(bob, "/neihan/message/multi_group_list/?gid_list=" + groupId, null)
                .getJSONArray("data").getJSONObject(0);
        // The server now reports user 102 as the owner.
        assertEquals(102L, group.getLong("owner"));
        // The member list opened earlier is still open after the transfer.
        assertFalse(members.isFinishing());
    }
}
