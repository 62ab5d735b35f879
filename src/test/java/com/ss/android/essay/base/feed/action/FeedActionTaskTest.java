/*
 * Checks the new-posts count task against a local stub server. Each test first loads one page
 * through FeedLoadThread with no handler, to learn real post times. It then runs FeedActionTask on
 * the test thread and drains the main looper, so any reply lands in answers. The server is started
 * before every test and stopped after it, and answers is the state shared between the handler and
 * the assertions.
 */
package com.ss.android.essay.base.feed.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** The "N new posts" tip of a feed list: how many posts the local server has above the list's newest one. */
@RunWith(RobolectricTestRunner.class)
public class FeedActionTaskTest {
    /**
     * Kept so tearDown can stop whatever setUp started; server is the inner server, stopped
     * mid-test to simulate an unreachable endpoint.
     */
    private ServerForTest served;
    private LocalServer server;
    private final List<Message> answers = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        served = ServerForTest.start();
        server = served.server();
        // Replies posted to this handler arrive only when the main looper is idled, which ask does
        // after each run.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after dispatch, so a copy is stored; keeping the
                // original would leave its what and obj cleared by the time the test reads them.
                answers.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        served.stop();
    }

    private FeedRequest firstPage() {
        // The same -101 is passed to every FeedActionParams below, so the count is asked for the
        // same list this page came from.
        FeedRequest request = new FeedRequest(1, false, 1, -101, 0, 0, 0, 5, true);
        // Called through run rather than started, so the load finishes before the next line; the
        // null handler means no message is posted.
        new FeedLoadThread(RuntimeEnvironment.getApplication(), null, request).run();
        // At least two items are needed so the oldest and newest times differ and a non-zero count
        // is possible.
        assertTrue(request.items.size() > 1);
        return request;
    }

    private void ask(FeedActionTask.FeedActionParams params) {
        FeedActionTask task = new FeedActionTask(RuntimeEnvironment.getApplication(), handler, params);
        // Runs the background step and then the result step in the order an AsyncTask would, both
        // on the test thread.
        task.onPostExecute(task.doInBackground());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsAboveTheListsTimeAreCountedAndHandedToTheList() {
        FeedRequest page = firstPage();
        // The last item's time is the oldest; only the posts strictly above it count, so a page of
        // 5 items must report 4.
        long oldest = page.items.get(page.items.size() - 1).getBehotTime();
        FeedActionTask.FeedActionParams params = new FeedActionTask.FeedActionParams(oldest, -101, 0);
        // The action is expected back unchanged on the answer, so the list can tell which request
        // this reply belongs to.
        params.action = 1;

        ask(params);

        assertEquals(1, answers.size());
        assertEquals(FeedActionTask.MSG_TIP, answers.get(0).what);
        FeedActionTask.FeedActionParams answer = (FeedActionTask.FeedActionParams) answers.get(0).obj;
        assertEquals(page.items.size() - 1, answer.count);
        assertFalse(answer.tip.isEmpty());
        assertEquals(1, answer.action);
    }

    @Test
    public void nothingNewOrNoServerSendsNothing() {
        FeedRequest page = firstPage();
        // The newest item's time leaves no posts above it, so a count of zero must post no message
        // at all.
        ask(new FeedActionTask.FeedActionParams(page.items.get(0).getBehotTime(), -101, 0));
        assertTrue(answers.isEmpty());

        // With the server down the request fails, which must also post nothing and leave the tip
        // unset.
        server.stop();
        FeedActionTask.FeedActionParams params = new FeedActionTask.FeedActionParams(1, -101, 0);
        ask(params);
        assertTrue(answers.isEmpty());
        assertNull(params.tip);
    }
}
