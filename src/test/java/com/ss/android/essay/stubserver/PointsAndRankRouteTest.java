/*
 * Checks points and topic ranking against a local server started for each test, whose seed data
 * already holds posts and comments. A helper signs in the account 13800000003 and diggs post 202.
 * ScoreQueryThread and RankListThread run on the test thread, and their messages are read after
 * the main looper is idled. The handler stores copies, because Android recycles a Message once it
 * is dispatched, which would clear the what and obj of a kept original.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.channel.data.AvatarItem;
import com.ss.android.essay.base.channel.task.RankListThread;
import com.ss.android.essay.base.main.score.ScoreQuery;
import com.ss.android.essay.base.main.score.ScoreQueryThread;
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

/**
 * A user's points (asked by the main screen after sign-in) and a topic's top users (the avatar row
 * over its feed), both counted from what the users did.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsAndRankRouteTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    /**
     * Copies of each message received, oldest first; the tests read or remove the newest at the
     * end.
     */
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
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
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

    /**
     * The points test shows this digg raising user 102's points from 22 to 23, so post 202 counts
     * toward that user.
     */
    private static void carolDiggsBobsPicture() throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000003"), new BasicNameValuePair("password", "carol-pass"))));
        assertEquals("success", login.getString("message"));
        // The reply is not checked; the digg's effect is asserted through the points and rank that
        // follow.
        NetworkUtils.executePost(0, "https://i.api.example/2/data/item_action/",
                Arrays.asList(new BasicNameValuePair("group_id", "202"), new BasicNameValuePair("action", "digg")));
    }

    /**
     * Queries user 102, runs the thread synchronously and idles the looper; the last message must
     * carry 10001 and is removed, so repeated calls each check their own reply, and the points are
     * read from the query the thread filled.
     */
    private int pointsOfBob() {
        ScoreQuery query = new ScoreQuery(102, 1);
        new ScoreQueryThread(RuntimeEnvironment.getApplication(), handler, query).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10001, got.remove(got.size() - 1).what);
        return query.point;
    }

    @Test
    public void pointsCountPostsCommentsAndDiggsReceived() throws Exception {
        // Bob's two posts (10 each) and one comment (2)
        assertEquals(22, pointsOfBob());
        carolDiggsBobsPicture();
        assertEquals(23, pointsOfBob());
    }

    @Test
    public void theTopicsMostDiggedUserComesFirst() throws Exception {
        carolDiggsBobsPicture();
        // Topic 1; the thread posts to handler, and the idle delivers the message before it is
        // read.
        new RankListThread(RuntimeEnvironment.getApplication(), handler, 1, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        Message shown = got.get(got.size() - 1);
        // Message 100 carries the avatar list in obj; user 102, who received the digg, ranks above
        // 101.
        assertEquals(100, shown.what);
        @SuppressWarnings("unchecked")
        List<AvatarItem> users = (List<AvatarItem>) shown.obj;
        assertEquals(102L, users.get(0).getUserId());
        assertEquals(101L, users.get(1).getUserId());
    }

    @Test
    public void aTopicWithoutPostsHasNoRow() {
        // Topic 99 has no posts, so the last message is 101 instead of the list message 100.
        new RankListThread(RuntimeEnvironment.getApplication(), handler, 99, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, got.get(got.size() - 1).what);
    }
}
