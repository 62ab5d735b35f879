/*
 * Logs in against the local server through ServedApp, then runs a PostCommentThread synchronously
 * with a handler on the main looper and checks the single message it posts. The stored comment in
 * that message must carry the sent text, the group id and an id given by the server.
 */
package com.ss.android.essay.module_comment.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.data.CommentItem;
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

/** A comment written under a post, as the comment box sends it, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class PostCommentThreadTest {
    private ServedApp served;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The login session from the first request has to reach the comment request, which is why
        // the server is started with cookies.
        served = ServedApp.startWithCookies();
        server = served.server();
    }

    @After
    public void tearDown() {
        served.stop();
    }

    @Test
    public void aSignedInUsersCommentComesBackAsTheStoredComment() throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is kept
                // instead of the message itself.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
        // run() is called on the test thread, so the request is done when it returns; idling the
        // main looper then delivers what it posted.
        new PostCommentThread(RuntimeEnvironment.getApplication(), handler, "nice one", 204L, 0L, null, "key",
                0L, null, true, 7, 0L).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertEquals(1009, got.get(0).what);
        CommentItem item = (CommentItem) got.get(0).obj;
        assertEquals("nice one", item.mContent);
        assertEquals(204L, item.mGroupId);
        assertTrue(item.mId > 0);
    }
}
