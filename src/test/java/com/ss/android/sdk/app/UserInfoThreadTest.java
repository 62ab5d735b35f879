/*
 * Fetches user info on a background thread against a local stub server and checks the message
 * posted to a main-looper handler. Each fetch starts a fresh thread, joins it, then idles the
 * looper so the posted message is delivered. Before sign-in the own-info request is refused with
 * an error message. After signing in, both one's own info and another user's info come back.
 */
package com.ss.android.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.essay.stubserver.ServerForTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home page's user info fetch against the local server: one's own once signed in, refused as expired before. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoThreadTest {
    private ServerForTest server;
    private final List<Message> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) makes a copy, since the original is recycled after dispatch.
            got.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ServerForTest.start().withCookieStore();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Message fetch(long userId) throws Exception {
        // Cleared so each fetch sees only its own message.
        got.clear();
        UserInfoThread thread = new UserInfoThread(RuntimeEnvironment.getApplication(), userId, handler);
        thread.start();
        // Joining with a 10 s limit gives the thread time to post before the looper is idled;
        // exactly one message must then be waiting.
        thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void ownInfoOnceSignedInAndExpiredBefore() throws Exception {
        // Before sign-in the -1 request fails, with error code 105 in arg1.
        Message refused = fetch(-1L);
        assertEquals(UserInfoThread.MSG_USER_INFO_ERROR, refused.what);
        assertEquals(105, refused.arg1);

        List<NameValuePair> p = new ArrayList<>();
        p.add(new BasicNameValuePair("mobile", "13800000001"));
        p.add(new BasicNameValuePair("password", "alice-pass"));
        // Signs in at the stub server, after which the same -1 request succeeds.
        NetworkUtils.executePost(4096, "https://api.example/passport/user/login/", p);

        Message own = fetch(-1L);
        // Code 1029 marks delivered info, with an AccountData.UserInfo as obj.
        assertEquals(1029, own.what);
        assertEquals("Alice", ((AccountData.UserInfo) own.obj).userName);

        // A positive id fetches that user's info instead.
        Message other = fetch(102L);
        assertEquals("Bob", ((AccountData.UserInfo) other.obj).userName);
    }
}
