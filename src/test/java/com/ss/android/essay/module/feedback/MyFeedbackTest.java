/*
 * Covers two things: CommentListFragment's send box, sending to a stub server started and stopped
 * around each test, and FeedbackDb, which keeps feedback on the device. The database test checks
 * that the newest-time query can be limited to replies and that the list comes back ordered by
 * time.
 */
package com.ss.android.essay.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.ss.android.essay.base.R;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The user's own feedback: sending it to the server, and the replies kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedbackTest {
    private ServerForTest server;

    @Before
    public void setUp() throws Exception {
        TestAppData.install();
        server = ServerForTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns on the first match and otherwise quietly after 400 rounds of 50 ms, leaving the
     * caller's assertEquals to fail with the toast text it found.
     */
    private static void waitFor(String toast) throws Exception {
        for (int i = 0; i < 400; i++) {
            // Idling before the first check lets an already posted toast count without any sleep.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (toast.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void typedFeedbackIsSentAndEmptyFeedbackIsRefused() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentListFragment fragment = new CommentListFragment();
        // commitNow creates the fragment's views at once, so the findViewById calls below find the
        // send box.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        activity.findViewById(R.id.feedback_send).performClick();
        // The refusal is checked with no waiting, so an empty box is rejected before any network
        // call.
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.feedback_content)).setText("The video stops after a minute");
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText("me@mail.example");
        activity.findViewById(R.id.feedback_send).performClick();
        String sent = activity.getString(R.string.feedback_sent);
        // The send is answered later, so this waits for the toast.
        waitFor(sent);
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        assertEquals("the box is emptied once sent", "",
                ((EditText) activity.findViewById(R.id.feedback_content)).getText().toString());
    }

    @Test
    public void theNewestReplyTimeCountsRepliesOnly() {
        // With nothing saved, the newest reply time is -1.
        FeedbackDb db = FeedbackDb.getInstance(RuntimeEnvironment.application);
        assertEquals(-1L, db.getLastTime(true));

        FeedbackItem mine = new FeedbackItem();
        mine.id = 1;
        mine.content = "hello";
        mine.time = 300;
        mine.type = 0;
        FeedbackItem reply = new FeedbackItem();
        reply.id = 2;
        reply.content = "thanks";
        reply.time = 200;
        reply.type = 1;
        // Saved newest first: own feedback at 300, the reply at 200.
        db.save(Arrays.asList(mine, reply));

        // true looks only at the type 1 item, so the answer is 200 even though 300 is newer. false
        // gives 300.
        assertEquals(200L, db.getLastTime(true));
        assertEquals(300L, db.getLastTime(false));
        assertEquals(2, db.list().size());
        // The list comes back oldest first, 200 then 300, not in the order the items were saved.
        assertTrue(db.list().get(0).time <= db.list().get(1).time);
    }
}
