/*
 * Sends an admin's operation on a post through ActionReportThread to a LocalServer, signing in by
 * phone and password first so the request carries that account's session cookie. operate() runs
 * the thread's body on the test thread, then idles the main looper so the WeakHandler passes the
 * reply to replies, which records its what code. The operation's result is the last code recorded.
 * One test expects 10 and the post then gone from its detail; the other expects 11 and the post
 * still served.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.feed.action.ActionReportThread;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An admin's operation on a post, as the admin dialog sends it through ActionReportThread. */
@RunWith(RobolectricTestRunner.class)
public class AdminOperationRouteTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private final List<Integer> got = new ArrayList<>();
    /**
     * Only the what code is kept, so the message needs no copy before the looper recycles it.
     */
    private final WeakHandler.IHandler replies = msg -> got.add(msg.what);

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    @After
    public void tearDown() {
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    private void signIn(String mobile, String password) throws Exception {
        // The accept-all cookie manager set in setUp keeps this login's session for the operation
        // that follows.
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password))));
        assertEquals("success", login.getString("message"));
    }

    private int operate(String type, long groupId, long userId) {
        // Calling run() rather than start() does the request on this thread, so it has finished
        // before the looper is idled.
        new ActionReportThread(RuntimeEnvironment.getApplication(), new WeakHandler(Looper.getMainLooper(), replies),
                type, groupId, userId).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the newest code; if no reply was posted, got is empty and get(-1) throws.
        return got.get(got.size() - 1);
    }

    @Test
    public void anAdminTakesAPostOffline() throws Exception {
        signIn("13800000001", "alice-pass");
        // Post 202 with user 101: the first seeded account's set_offline answers 10.
        assertEquals(10, operate("set_offline", 202, 101));
        JSONObject detail = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=202", false, true));
        // The post's detail now answers "error", which shows the server really took it offline.
        assertEquals("error", detail.getString("message"));
    }

    @Test
    public void someoneElseMayNot() throws Exception {
        signIn("13800000002", "bob-pass");
        // The second account's comment_audit on post 201 answers 11, and the detail below still
        // serves the post.
        assertEquals(11, operate("comment_audit", 201, 102));
        JSONObject detail = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=201", false, true));
        assertTrue("success".equals(detail.getString("message")));
    }
}
