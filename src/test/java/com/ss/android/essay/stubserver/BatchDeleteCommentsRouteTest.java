/*
 * Deletes comments and replies through BatchDeleteCommentThread against a LocalServer, signed in
 * during setUp as the seeded author of comment 302. An accept-all CookieManager keeps the session.
 * delete() starts the thread, then idles the main looper every 50 ms until the handler has copied
 * a reply into got, and returns the oldest one. detail() reads a comment's detail message:
 * "success" while the comment exists, "error" once it is gone. This checks what the server
 * actually removed, not only the reply code.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.BatchDeleteCommentThread;
import com.ss.android.sdk.data.CommentItem;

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
import java.util.Collections;
import java.util.List;

/** Deleting one's comments and replies as the profile's comment list does it, through BatchDeleteCommentThread. */
@RunWith(RobolectricTestRunner.class)
public class BatchDeleteCommentsRouteTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private final List<Message> got = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles the message after dispatch, so a copy is what gets stored.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
        // Carol, who wrote comment 302 on Alice's post 201
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000003"), new BasicNameValuePair("password", "carol-pass"))));
        assertEquals("success", login.getString("message"));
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

    private Message delete(List<Long> comments, List<CommentItem.ReplyIds> replies) throws Exception {
        // start() runs the delete on its own thread, so its reply arrives later through handler;
        // hence the polling below.
        new BatchDeleteCommentThread(RuntimeEnvironment.getApplication(), handler, comments, replies).start();
        // At most 400 rounds of 50 ms (about 20 s); if nothing arrives, got.remove(0) throws and
        // the test fails.
        for (int i = 0; i < 400 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.remove(0);
    }

    private static String detail(long id) throws Exception {
        // Only the message field is returned, so a caller compares it with "success" or "error".
        return new JSONObject(NetworkUtils.executeGet(0, "https://i.example/2/comment/v1/detail/?comment_id=" + id))
                .getString("message");
    }

    @Test
    public void aCommentAndAReplyGoTogetherAndAnothersCommentStays() throws Exception {
        // A reply to comment 301 is created first, so this account has a reply of its own to
        // delete; its id is read from data.comment.id.
        long reply = new JSONObject(NetworkUtils.executePost(0, "https://i.example/2/comment/v1/reply_comment/",
                Arrays.asList(new BasicNameValuePair("id", "301"), new BasicNameValuePair("content", "so true"))))
                .getJSONObject("data").getJSONObject("comment").getLong("id");

        Message done = delete(Collections.singletonList(302L),
                Collections.singletonList(new CommentItem.ReplyIds(301, reply)));
        // Both deletes succeed with 1011: comment 302 and the reply are gone, while their parent
        // 301 stays.
        assertEquals(1011, done.what);
        assertEquals("error", detail(302));
        assertEquals("error", detail(reply));
        assertEquals("success", detail(301));

        // Bob's comment is not Carol's to delete
        Message refused = delete(Collections.singletonList(301L), Collections.<CommentItem.ReplyIds>emptyList());
        // Asking to delete another account's comment answers 1012 with "forbidden" as obj, and
        // comment 301 is still served afterwards.
        assertEquals(1012, refused.what);
        assertEquals("forbidden", refused.obj);
        assertEquals("success", detail(301));
    }
}
