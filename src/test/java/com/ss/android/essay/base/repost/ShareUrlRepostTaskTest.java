/*
 * Runs ShareUrlRepostTask directly on the test thread against a stub server that is started and
 * stopped around each test. It records the what of every message the task sends to a main-looper
 * handler. The signed-in case posts the login form to the passport endpoint first, then expects a
 * single 1005 message and one more share on post 201. Without a login only 1006 is expected.
 */
package com.ss.android.essay.base.repost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.essay.module_detail.ServedApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reposting a web page (no essay id) to a bound platform, as RepostActivity sends it. */
@RunWith(RobolectricTestRunner.class)
public class ShareUrlRepostTaskTest {
    private ServedApp served;
    private LocalServer server;
    /**
     * Filled in arrival order by handleMessage, which runs only when the test idles the main
     * looper.
     */
    private final List<Integer> whats = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so the second test does not start from the first test's login.
        served = ServedApp.startWithCookies();
        server = served.server();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        };
    }

    @After
    public void tearDown() {
        served.stop();
    }

    private static int shareCountOf(long groupId) throws Exception {
        JSONObject json = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=" + groupId, false, true));
        return json.getJSONObject("data").getInt("share_count");
    }

    @Test
    public void aSignedInUserRepostsAPageAndThePostCountsTheShare() throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass"))));
        // Asserted first, because a failed login would make the share check below meaningless.
        assertEquals("success", login.getString("message"));
        int shares = shareCountOf(201);

        new ShareUrlRepostTask(RuntimeEnvironment.getApplication(), handler, "sina_weibo",
                "https://m.example/share/group/201/", "Ha", "Stairs", true).run();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one message arrived, a 1005, with no other message before or after it.
        assertEquals(Arrays.asList(1005), whats);
        assertEquals(shares + 1, shareCountOf(201));
    }

    @Test
    public void withoutASignedInUserTheRepostFails() {
        // No login happens in this test, and empty and null values are passed where the first test
        // gave text.
        new ShareUrlRepostTask(RuntimeEnvironment.getApplication(), handler, "sina_weibo",
                "https://m.example/share/group/201/", "", null, false).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1006), whats);
    }
}
