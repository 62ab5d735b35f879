/*
 * Feeds hand-built JSON websocket frames through a fresh MessageParser and checks which message
 * object, if any, each becomes. The frame's numeric method and the JSON's common.method differ per
 * case. The common block fills the base message, and the extra block fills the kind's own extra
 * model. The registry must hold a MessageTypeRegistry before any parsing, which setUp ensures for
 * every test.
 */
package com.ss.android.ies.live.sdk.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.ies.live.sdk.chatroom.business.MessageTypeRegistry;
import com.ss.android.ies.live.sdk.chatroom.model.message.LinkMicMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomPushMessage;
import com.ss.android.websocket.internal.WsMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Frames received on the room websocket are read by the room's parser into their message kinds. */
@RunWith(RobolectricTestRunner.class)
public class RoomChannelMessageTest {

    @Before
    public void registerTypes() {
        // as the message dispatcher does when it is first made
        MessageHandlerRegistry.getInstance().register(new MessageTypeRegistry());
    }

    /**
     * Wraps the UTF-8 bytes in a WsMessage with a fixed URL, id 1 and payload type json, and
     * returns whatever the parser yields, null included.
     */
    private static Object receive(int method, String json) {
        WsMessage frame = new WsMessage("wss://live.example/ws", 1L, method, "json",
                json.getBytes(StandardCharsets.UTF_8), null);
        return new MessageParser().parse(frame);
    }

    @Test
    public void pushFrameBecomesRoomPushMessage() {
        Object parsed = receive(22, "{\"common\":{\"method\":\"PushMessage\",\"room_id\":9,\"msg_id\":5,"
                + "\"is_show_msg\":true},\"extra\":{\"content\":\"the anchor is back\"}}");

        assertTrue(parsed instanceof RoomPushMessage);
        RoomPushMessage message = (RoomPushMessage) parsed;
        assertEquals(MessageType.ROOM_PUSH, message.getType());
        // msg_id 5 and room_id 9 from the common block come back as the base message's messageId
        // and roomId.
        assertEquals(5L, message.getBaseMessage().messageId);
        assertEquals(9L, message.getBaseMessage().roomId);
        assertEquals("the anchor is back", message.getRoomPushMessageExtra().getContent());
    }

    @Test
    public void linkMicFrameCarriesItsFanTickets() {
        Object parsed = receive(32, "{\"common\":{\"method\":\"LinkMicMethod\",\"msg_id\":6},"
                + "\"extra\":{\"type\":8,\"user_id\":42,\"fan_ticket\":300,\"total_fan_ticket\":900}}");

        LinkMicMessage message = (LinkMicMessage) parsed;
        assertEquals(MessageType.LINK_MIC, message.getType());
        assertEquals(8, message.getExtra().getType());
        assertEquals(42L, message.getExtra().getUserId());
        assertEquals(300L, message.getExtra().getFanTicket());
        assertEquals(900L, message.getExtra().getTotalFanTicket());
    }

    @Test
    public void frameOfAnUnknownMethodIsDropped() {
        // A ChatMessage frame yields null: the parser gives no object for a method the registry
        // does not turn into a message.
        assertNull(receive(7, "{\"common\":{\"method\":\"ChatMessage\",\"msg_id\":1}}"));
    }
}
