/*
 * Runs ProfileLoader as a thread against a fresh local server and checks the one message it posts
 * to a main-looper handler. The load helper starts the loader, joins it, then idles the main
 * looper so the posted message is handled and copied. A seeded user id yields MSG_LOADED with a
 * UserProfile as obj, and user id 0 yields MSG_FAILED.
 */
package com.ss.android.essay.base.profile.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.essay.base.profile.model.UserProfile;
import com.ss.android.essay.stubserver.ServerForTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The profile loader of the mine tab and profile screen: the user's profile, or a failure. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLoaderTest {
    private ServerForTest server;

    @Before
    public void setUp() throws Exception {
        server = ServerForTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Message load(long userId) throws Exception {
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message because the looper recycles the original
                // once handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        ProfileLoader loader = new ProfileLoader(RuntimeEnvironment.application, userId, "", handler);
        loader.start();
        // Waits at most 10000 ms for the thread. Its message is only queued on the main looper,
        // which Robolectric runs when idle is called on the next line.
        loader.join(10000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message is expected whether the load succeeds or fails.
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void aUsersProfileArrivesAsMessage1029() throws Exception {
        Message msg = load(101);
        assertEquals(ProfileLoader.MSG_LOADED, msg.what);
        assertTrue(msg.obj instanceof UserProfile);
        UserProfile alice = (UserProfile) msg.obj;
        assertEquals(101, alice.userId);
        assertEquals("Alice", alice.userName);
        assertEquals(2, alice.gender);
    }

    @Test
    public void noUserMeansAFailureMessage() throws Exception {
        assertEquals(ProfileLoader.MSG_FAILED, load(0).what);
    }
}
