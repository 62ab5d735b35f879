/*
 * Feeds PacketCoder hand-built protobuf Response bytes wrapped in channel messages, then checks
 * the decoded reply classes, their fields and the CoderException codes for bad payloads, null
 * requests and unencodable bodies.
 */
package com.ss.android.chat.sdk.idl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.idl.groupmessage.SendGroupMessageResponse;
import com.ss.android.chat.sdk.idl.message2.SendMessageResponse;
import com.ss.android.chat.sdk.idl.request.DelMsgRequest;
import com.ss.android.chat.sdk.idl.response.ResponseBase;
import com.ss.android.chat.ws.WsChannelMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The protobuf payloads of the IM channel: replies are typed by their cmd, the silence order is
 * read only when present, and bad input ends in the coder's error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketCoderTest {

    /**
     * Wraps raw bytes as the payload of a new channel message, the form decodeResponse takes; no
     * headers are set.
     */
    private static WsChannelMsg payload(byte[] bytes) {
        WsChannelMsg msg = new WsChannelMsg();
        msg.setPayload(bytes);
        return msg;
    }

    @Test
    public void repliesAreTypedByTheirCmdAndCarryTheSilenceOrderOnlyWhenSent() throws Exception {
        // cmd 5 must decode to a SendMessageResponse carrying the sequence id 42 and message id
        // 9001; no silence was set, so getSilence is null.
        ResponseBase sent = PacketCoder.decodeResponse(payload(InstantMessageProtos.Response.newBuilder()
                .setCmd(5).setSequenceId(42L).setMessageId(9001L).build().toByteArray()));
        assertTrue(sent instanceof SendMessageResponse);
        assertEquals(42L, sent.getSequenceId());
        assertEquals(9001L, ((SendMessageResponse) sent).getMessageId());
        assertNull(sent.getSilence());

        // cmd 13 decodes to a SendGroupMessageResponse: the group message (77, 12) fills
        // getMessageId2 and getIndex2, and the silence pair (1, 30) maps to level and duration in
        // that order.
        ResponseBase group = PacketCoder.decodeResponse(payload(InstantMessageProtos.Response.newBuilder()
                .setCmd(13).setStatusCode(0).setGroupSendMessage(InstantMessageProtos.GroupSendMessage.create(77L, 12L))
                .setDeliveSilence(InstantMessageProtos.DeliveSilence.create(1, 30)).build().toByteArray()));
        assertEquals(77L, ((SendGroupMessageResponse) group).getMessageId2());
        assertEquals(12L, ((SendGroupMessageResponse) group).getIndex2());
        assertEquals(1, group.getSilence().level);
        assertEquals(30, group.getSilence().duration);
    }

    @Test
    public void aReplyWithACmdTheAppDoesNotKnowDecodesToNothing() throws Exception {
        // cmd 99 yields null rather than an exception, even though the bytes are a valid Response.
        assertNull(PacketCoder.decodeResponse(payload(InstantMessageProtos.Response.newBuilder()
                .setCmd(99).setSequenceId(7L).build().toByteArray())));
    }

    @Test
    public void badInputEndsInTheCoderErrorCodes() throws Exception {
        // Zero bytes also decode to null, while bytes that do not parse as a Response throw
        // CoderException with code -2003.
        assertNull(PacketCoder.decodeResponse(payload(new byte[0])));
        try {
            PacketCoder.decodeResponse(payload(new byte[]{(byte) 0x0f, 1, 2}));
            fail();
        } catch (CoderException e) {
            assertEquals(-2003, e.getErrorCode());
        }
        try {
            // A null request is rejected with code -2002.
            PacketCoder.encodeRequest(null);
            fail();
        } catch (CoderException e) {
            assertEquals(-2002, e.getErrorCode());
        }
        // A delete without a group id cannot be encoded: protobuf strings refuse null.
        DelMsgRequest delete = new DelMsgRequest();
        // Only the message id is set, leaving the group id null, and buildBody then fails with
        // code -2001.
        delete.setMessageId2(5L);
        try {
            delete.buildBody();
            fail();
        } catch (CoderException e) {
            assertEquals(-2001, e.getErrorCode());
        }
    }
}
