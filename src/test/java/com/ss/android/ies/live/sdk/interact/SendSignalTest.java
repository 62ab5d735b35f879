package com.ss.android.ies.live.sdk.interact;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.alicesRoom;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.bytedance.ies.util.thread.TaskManager;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.LinkMicSignalMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A link-mic signal (send_signaling) at its own level: no first-commit line calls
 * InteractApi.sendSignal, so the test calls it as the anchor would; the signal reaches the user it
 * names in the room's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SendSignalTest {
    private final List<LinkMicSignalMessage> heard = new CopyOnWriteArrayList<>();
    private final MessageListener listener = message -> heard.add((LinkMicSignalMessage) message);
    private LiveRoomUnderTest live;

    @Before
    public void setUp() throws Exception {
        // Bob (102) is signed in
        live = LiveRoomUnderTest.start(102);
        MessageDispatcher.getInstance().clearMessages();
        MessageDispatcher.getInstance().addListener(MessageType.LINK_MIC_SIGNAL, listener);
    }

    @After
    public void tearDown() {
        MessageDispatcher.getInstance().removeListenerFromAll(listener);
        live.stop();
    }

    @Test
    public void aSignalTheAnchorSendsReachesTheViewerItNamesInTheRoom() throws Exception {
        Room room = alicesRoom();
        ThreadPoolExecutor tasks = ReflectionHelpers.getField(TaskManager.inst(), "mExecutor");
        long done = tasks.getCompletedTaskCount();

        // Alice, the anchor, signals Bob (the call queues the request and hands no answer back)
        InteractApi.sendSignal(room.getId(), "{\"action\":\"mute\"}", new long[]{102});
        waitFor(() -> tasks.getCompletedTaskCount() > done);

        // Bob's room hands the signal from the room's messages to its listeners
        login("13800000002", "bob-pass");
        live.openRoom(room);
        waitFor(() -> !heard.isEmpty());
        assertEquals(1, heard.size());
        assertEquals("{\"action\":\"mute\"}", heard.get(0).getSignal());
    }
}
