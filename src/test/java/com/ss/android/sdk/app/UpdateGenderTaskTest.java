/*
 * Runs the gender update task against a local stub server. It checks the message the task posts,
 * the gender the account manager keeps and the gender the server returns. A handler on the main
 * looper copies each posted message into got, and await pumps that looper until one arrives. One
 * test signs in first and expects success; the other never signs in and expects nothing to change.
 */
package com.ss.android.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.essay.stubserver.ServerForTest;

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

/** The gender the user picks on the account screen, saved at the local server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateGenderTaskTest {
    private ServerForTest server;
    private final List<Message> got = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        server = ServerForTest.start().withCookieStore();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the message once handleMessage returns.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 20 s, idling the main looper between sleeps, and asserts that exactly one
     * message arrived.
     */
    private Message await() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void aSignedInUsersGenderIsSavedAndKept() throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));

        // As the assertions show, the string comes back as obj, 2 is the gender saved, and 7
        // becomes the message's what code.
        new UpdateGenderTask(RuntimeEnvironment.getApplication(), handler, "gender", 2, 7).execute();
        Message msg = await();

        assertEquals(7, msg.what);
        // arg1 is 1 here on success and 0 in the failing test.
        assertEquals(1, msg.arg1);
        assertEquals("gender", msg.obj);
        assertEquals(2, AccountManager.getInstance().getGender());
        JSONObject me = new JSONObject(NetworkUtils.executeGet(0, "https://isub.example/2/user/info/")).getJSONObject("data");
        assertEquals(2, me.getInt("gender"));
    }

    @Test
    public void withoutASignedInUserNothingIsSaved() throws Exception {
        // Read before the task runs, so the test can prove the failed update left the local value
        // alone.
        int genderBefore = AccountManager.getInstance().getGender();

        new UpdateGenderTask(RuntimeEnvironment.getApplication(), handler, null, 1, 7).execute();
        Message msg = await();

        assertEquals(0, msg.arg1);
        assertEquals(genderBefore, AccountManager.getInstance().getGender());
    }
}
