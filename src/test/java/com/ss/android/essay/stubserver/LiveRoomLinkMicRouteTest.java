/*
 * Runs the link-mic flow through InteractApi against the local server that LiveRoomSession starts
 * fresh for each test. Every InteractApi call answers through a Handler on the main looper instead
 * of returning a value, so answer() idles that looper and takes the next object the handler
 * queued, whether a result or an ApiServerException. setUp signs in as user 101 and opens a room.
 * Each test then calls signIn with another number to change who is calling before it makes its
 * next request, since the server judges each call by the current sign-in.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.interact.InteractApi;
import com.ss.android.ies.live.sdk.interact.data.InteractApplyResult;
import com.ss.android.ies.live.sdk.interact.data.InteractInitResult;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Link-mic in a live room through the SDK's InteractApi (its answers reach a handler): the anchor
 * turns it on, a viewer applies, the anchor lets the viewer link; others may not permit.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomLinkMicRouteTest {
    private final LiveRoomSession session = new LiveRoomSession();
    /**
     * Written by handleMessage on the main looper and drained by answer(). Replies are read in the
     * order they were queued, so a test must consume every reply, even one it does not check,
     * before it makes its next request.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private Handler handler;
    private Room room;

    @Before
    public void setUp() throws Exception {
        session.start();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // LinkedBlockingQueue refuses null elements, so a reply with no payload is queued
                // as Boolean.FALSE. It still counts as an answer and unblocks answer().
                answers.add(msg.obj == null ? Boolean.FALSE : msg.obj);
            }
        };
        // Signing in before createRoom makes user 101 the room's owner, which the init and permit
        // calls below depend on.
        session.signIn("13800000001", "alice-pass");
        room = ChatRoomApi.createRoom("", false, "", 0);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Polls for up to 20 seconds. On each pass it runs pending main-looper work, takes one queued
     * answer if there is one, and otherwise sleeps 10 ms. If nothing arrives it fails the test,
     * and because fail throws, the null return is never reached.
     */
    private Object answer() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs the messages posted to the main looper so that handleMessage gets to queue the
            // reply. Without this step, polling alone would find nothing.
            shadowOf(Looper.getMainLooper()).idle();
            Object o = answers.poll();
            if (o != null) {
                return o;
            }
            Thread.sleep(10);
        }
        fail("no answer came");
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<InteractUserInfo> guests(int status) throws Exception {
        // Status 1 lists the applicants still waiting and status 2 lists the linked guests; the
        // test below moves user 102 from the first list to the second. A reply that is an
        // exception instead of a list fails at the cast in the next line.
        InteractApi.requestUserList(handler, 0, room.getId(), status);
        return (List<InteractUserInfo>) answer();
    }

    @Test
    public void anApplicantLinksOnceTheAnchorPermits() throws Exception {
        InteractApi.requestInit(handler, 0, room.getId(), 1, 1);
        // Turning link-mic on returns a positive interactUid. The applicant's apply result later
        // carries this same value.
        int link = ((InteractInitResult) answer()).interactUid;
        assertTrue(link > 0);

        session.signIn("13800000002", "bob-pass");
        InteractApi.requestApply(handler, 0, room.getId(), 1, 1, 1);
        assertEquals(link, ((InteractApplyResult) answer()).interactUid);
        // User 102 tries to permit as a viewer. The server's 403 arrives as an ApiServerException
        // object through the handler; it is not thrown.
        InteractApi.requestPermit(handler, 0, room.getId(), 102);
        assertEquals(403, ((ApiServerException) answer()).getErrorCode());

        session.signIn("13800000001", "alice-pass");
        assertEquals(102, guests(1).get(0).getUser().getId());
        InteractApi.requestPermit(handler, 0, room.getId(), 102);
        // This reply is taken and discarded so that the next guests() call reads its own list and
        // not this leftover answer.
        answer();
        assertEquals(0, guests(1).size());
        List<InteractUserInfo> linked = guests(2);
        assertEquals(102, linked.get(0).getUser().getId());
        assertEquals(1, linked.get(0).getLinkType());

        InteractApi.requestFinish(handler, 0, room.getId());
        // Same reason as above: finishing queues a reply that must be consumed before guests(2) is
        // called.
        answer();
        assertEquals(0, guests(2).size());
    }

    @Test
    public void nobodyAppliesWhileLinkMicIsOff() throws Exception {
        // No init call is made in this test, so link-mic stays off and the viewer's apply is
        // refused with 403.
        session.signIn("13800000002", "bob-pass");
        InteractApi.requestApply(handler, 0, room.getId(), 1, 1, 1);
        assertEquals(403, ((ApiServerException) answer()).getErrorCode());
    }

    @Test
    public void theAnchorTurnsLinkMicOnOnAPhoneSetToArabic() throws Exception {
        // The default locale is JVM-wide, so it is saved here and restored in the finally block.
        // Otherwise the tests that run after this one would inherit Arabic.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            InteractApi.requestInit(handler, 0, room.getId(), 1, 1);
            Object reply = answer();
            // The reply's text becomes the failure message, so an exception delivered in place of
            // InteractInitResult shows its details.
            assertTrue(String.valueOf(reply), reply instanceof InteractInitResult);
        } finally {
            Locale.setDefault(before);
        }
    }
}
