/*
 * Runs FeedLoadThread on the test thread against a fresh local stub server and checks the single
 * message it posts to a main-looper handler. On success the message carries the same FeedRequest,
 * now filled with items. A cached request is answered from the page the previous load stored, even
 * with the server stopped, while a non-cached request in that state fails with an error code.
 */
package com.ss.android.essay.base.feed.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.stubserver.ServerForTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The feed-load job: one page of a list from the local server's feed endpoint, handed to the list's handler. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoadThreadTest {
    private ServerForTest served;
    private LocalServer server;
    private final List<Message> answers = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        served = ServerForTest.start();
        server = served.server();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original message once handleMessage
                // returns.
                answers.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        served.stop();
    }

    private Message load(FeedRequest request) {
        // Cleared so each load's check counts only its own reply, since one test calls load three
        // times.
        answers.clear();
        new FeedLoadThread(RuntimeEnvironment.getApplication(), handler, request).run();
        // Delivers the message the thread posted; without this, answers stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Every load must answer exactly once, whether it succeeds or fails.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void firstPageOfAListComesFromTheFeedEndpoint() {
        // The first argument differs per request and the second is true only for the cached
        // request below; the rest match so all three ask for the same list.
        FeedRequest request = new FeedRequest(1, false, 1, -104, 0, 0, 0, 5, true);

        Message answer = load(request);

        assertEquals(FeedLoadThread.MSG_OK, answer.what);
        // Checked by identity: the thread posts the very request it was given, so callers read
        // items and flags from their own object.
        assertTrue(answer.obj == request);
        assertFalse(request.items.isEmpty());
        // The first item's group id must match the first post the stub server serves for this
        // list.
        assertEquals(203, request.items.get(0).essay.mGroupId);
        assertFalse(request.fromLocal);
    }

    @Test
    public void aCachedRequestIsAnsweredFromTheLastPageWithoutTheServer() {
        FeedRequest first = new FeedRequest(1, false, 1, -104, 0, 0, 0, 5, true);
        load(first);
        // Stopped before the cached load so that only the stored page can answer it.
        server.stop();

        FeedRequest cached = new FeedRequest(2, true, 1, -104, 0, 0, 0, 5, true);
        Message answer = load(cached);

        assertEquals(FeedLoadThread.MSG_OK, answer.what);
        assertTrue(cached.fromLocal);
        // Equal sizes show the cached answer is the first page as stored.
        assertEquals(first.items.size(), cached.items.size());

        // Same list, not cached, server down: this must fail with MSG_ERROR and set a non-zero
        // errorCode.
        FeedRequest fresh = new FeedRequest(3, false, 1, -104, 0, 0, 0, 5, true);
        Message failed = load(fresh);
        assertEquals(FeedLoadThread.MSG_ERROR, failed.what);
        assertNotEquals(0, fresh.errorCode);
    }
}
