/*
 * Drives the static ChatRoomDispatcher. init registers a sink, here the shown list. enqueue hands
 * a notice on only while no earlier one is pending, and onMessageHandled releases the next. After
 * reset nothing reaches the sink. Because the dispatcher is static, tearDown resets it after every
 * test so that one test's sink and queue do not carry into the next.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomNotifyMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Room notices are shown one at a time: the next waits until the screen says the last is done; a room link without a room id is only dismissed. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomDispatcherTest {
    /**
     * Collects what the dispatcher hands to its sink, in order; each test instance gets a fresh
     * list.
     */
    private final List<BaseMessage> shown = new ArrayList<>();

    @After
    public void tearDown() {
        ChatRoomDispatcher.reset();
    }

    @Test
    public void noticesWaitForTheShownOneToBeHandled() {
        ChatRoomDispatcher.init(shown::add);
        RoomNotifyMessage first = new RoomNotifyMessage();
        RoomNotifyMessage second = new RoomNotifyMessage();

        ChatRoomDispatcher.enqueue(first);
        ChatRoomDispatcher.enqueue(second);
        // After two enqueues only first has been shown, because second waits until first is
        // handled.
        assertEquals(1, shown.size());
        assertSame(first, shown.get(0));

        ChatRoomDispatcher.onMessageHandled();
        assertEquals(2, shown.size());
        assertSame(second, shown.get(1));
    }

    @Test
    public void aRoomLinkWithoutARoomIdShowsNoDialogAndIsDismissed() {
        ChatRoomDispatcher.RoomLinkParams link = new ChatRoomDispatcher.RoomLinkParams();
        link.url = "sslocal://room?tip=come+over";
        link.context = RuntimeEnvironment.getApplication();
        // A one-cell array lets the lambda count its calls to the dismiss listener.
        int[] dismissed = {0};
        link.listener = () -> dismissed[0]++;

        // The url has a tip but no room id, so the listener fires once and no dialog is built.
        ChatRoomDispatcher.handleRoomLink(link);

        assertEquals(1, dismissed[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterResetNoticesAreDropped() {
        ChatRoomDispatcher.init(shown::add);
        ChatRoomDispatcher.reset();

        ChatRoomDispatcher.enqueue(new RoomNotifyMessage());
        // Even after onMessageHandled the reset dispatcher shows nothing, because the sink set by
        // init is no longer used.
        ChatRoomDispatcher.onMessageHandled();

        assertEquals(0, shown.size());
    }
}
