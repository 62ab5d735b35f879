/*
 * Runs FollowActionThread, BlacklistTask and DongtaiSyncTask against a cookie-keeping stub server
 * that is started fresh for each test. Each test signs in first through the app's own HTTP helper.
 * Results arrive as messages to a main-looper handler that stores copies in got. Each test idles
 * the looper, reads the latest message, and then asks the server whether the change took place.
 */
package com.ss.android.essay.base.followFans.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Follow, blacklist and the "new posts of those I follow" check, as the profile, the chat screen
 * and the main tab send them, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowFansTasksTest {
    private ServedApp served;
    private LocalServer server;
    /**
     * Received messages in arrival order; JUnit makes a new test instance per test, so the list
     * starts empty each time.
     */
    private final List<Message> got = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        // the signed-in session travels as the server's cookie
        served = ServedApp.startWithCookies();
        server = served.server();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is stored
                // instead of msg itself.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
    }

    @After
    public void tearDown() {
        served.stop();
    }

    private void signIn(String mobile, String password) throws Exception {
        // Logs in through the same helper the tasks use for their requests.
        JSONObject json = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password))));
        assertEquals("success", json.getString("message"));
    }

    private Message lastMessage() {
        // Idles first so messages posted during run() are delivered. If nothing was received, get
        // throws IndexOutOfBoundsException.
        shadowOf(Looper.getMainLooper()).idle();
        return got.get(got.size() - 1);
    }

    private List<Long> followingOf(long userId) throws Exception {
        JSONObject json = new JSONObject(NetworkUtils.executeGet(0,
                "https://api.example/2/relation/following_list/?user_id=" + userId));
        JSONArray users = json.getJSONObject("data").getJSONArray("users");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            ids.add(users.getJSONObject(i).getLong("user_id"));
        }
        return ids;
    }

    @Test
    public void followingFromAProfileAddsTheUserAndUnfollowTakesHimOff() throws Exception {
        signIn("13800000001", "alice-pass");
        Object tag = new Object();
        // run() is called on this thread instead of start(), so the server call is complete when
        // it returns. The tag must come back as the message's obj by identity.
        new FollowActionThread(RuntimeEnvironment.getApplication(), 103L, handler, true, tag).run();
        Message done = lastMessage();
        assertEquals(1005, done.what);
        assertTrue(done.obj == tag);
        // followingOf(101) takes this sign-in to be user 101.
        assertTrue(followingOf(101).contains(103L));

        new FollowActionThread(RuntimeEnvironment.getApplication(), 103L, handler, false).run();
        assertEquals(1005, lastMessage().what);
        assertFalse(followingOf(101).contains(103L));
    }

    @Test
    public void followWithoutASignedInUserFails() {
        new FollowActionThread(RuntimeEnvironment.getApplication(), 103L, handler, true).run();
        // No signIn runs in this test, and the thread is expected to report 1006 instead of the
        // 1005 seen in the signed-in tests.
        assertEquals(1006, lastMessage().what);
    }

    @Test
    public void blockingFromTheChatPutsThePeerOnTheBlacklist() throws Exception {
        signIn("13800000001", "alice-pass");
        BlacklistTask task = new BlacklistTask();
        task.isAdd = true;
        task.context = RuntimeEnvironment.getApplication();
        task.userId = 103L;
        task.handler = handler;
        task.run();
        Message done = lastMessage();
        assertEquals(1005, done.what);
        // obj carries the blocked user's id as a Long.
        assertEquals(Long.valueOf(103L), done.obj);
        JSONObject profile = new JSONObject(NetworkUtils.executeGet(0,
                "https://api.example/2/user/profile/?user_id=103")).getJSONObject("data");
        assertEquals(1, profile.getInt("is_blocking"));

        // The same task object is reused with isAdd flipped, so the unblock goes to the same user
        // and handler.
        task.isAdd = false;
        task.run();
        assertEquals(1005, lastMessage().what);
        profile = new JSONObject(NetworkUtils.executeGet(0,
                "https://api.example/2/user/profile/?user_id=103")).getJSONObject("data");
        assertEquals(0, profile.getInt("is_blocking"));
    }

    @Test
    public void theDongtaiCheckTellsOfNewPostsOnlyOnce() throws Exception {
        signIn("13800000001", "alice-pass");
        DongtaiSyncTask.DongtaiSyncParams params = new DongtaiSyncTask.DongtaiSyncParams();
        params.userId = 101L;
        // The result is awaited with waitForMessage, which polls for the message count, and not
        // with lastMessage.
        new DongtaiSyncTask(handler, params).execute();
        Message first = waitForMessage(1);
        assertEquals(1063, first.what);
        assertTrue(((DongtaiSyncTask.DongtaiSyncParams) first.obj).hasNewDongtai);

        new DongtaiSyncTask(handler, params).execute();
        Message second = waitForMessage(2);
        assertEquals(1063, second.what);
        // The second result is read from params itself, the object both tasks were given, and not
        // from second.obj.
        assertFalse(params.hasNewDongtai);
    }

    private Message waitForMessage(int count) throws InterruptedException {
        // Up to 2000 passes of 10 ms, about 20 seconds. The count is then asserted exactly, so an
        // extra message fails too.
        for (int i = 0; i < 2000 && got.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, got.size());
        return got.get(count - 1);
    }
}
