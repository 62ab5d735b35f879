/*
 * The test builds a FollowFanItem from JSON and sets the task's handler, follow flag, user id and
 * item by hand. It runs the task on the test thread and then idles the main looper so the
 * handler's messages arrive. With no user signed in, the follow is refused, and exactly one
 * failure message carrying the same item comes back.
 */
package com.ss.android.essay.basemodel.essay.followfans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.stubserver.ServerForTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A follow of a user in a digg-user list, sent to the local server. */
@RunWith(RobolectricTestRunner.class)
public class FollowFanTaskTest {
    private ServerForTest served;
    private LocalServer server;
    /**
     * Messages are copied with Message.obtain because the looper recycles each original after
     * handleMessage returns.
     */
    private final List<Message> messages = new ArrayList<Message>();

    @Before
    public void setUp() throws Exception {
        served = ServerForTest.start();
        server = served.server();
    }

    @After
    public void tearDown() {
        served.stop();
    }

    @Test
    public void aFollowWithoutSignInIsRefusedAndReportedAsFailed() throws Exception {
        FollowFanItem item = FollowFanItem.fromJson(new JSONObject()
                .put("user_id", 102).put("screen_name", "Bob").put("is_following", false).put("is_follower", true));
        // is_following false with is_follower true gives status 2. Bit 0 of that status is clear,
        // so the follow flag below is true.
        assertEquals(2, item.status);

        FollowFanTask task = new FollowFanTask();
        task.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        task.follow = (item.status & 0x01) == 0;
        task.userId = item.id;
        task.item = item;
        task.run();
        // run has already returned, so idling here delivers whatever it posted to the main
        // handler.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, messages.size());
        assertEquals(FollowFanTask.MSG_FAILED, messages.get(0).what);
        assertSame(item, messages.get(0).obj);
    }
}
