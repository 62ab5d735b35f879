/*
 * Carries one ChatMessage2 in a SEND_MESSAGE request: buildBody converts it through
 * MessageConverter into the protobuf body with the sequence id and content as token, toJson nests
 * it under send_message, and toString and getExtraData derive log text and a hash from it. The
 * message must be set before buildBody runs.
 */
package com.ss.android.chat.sdk.idl.message2;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.util.HashUtil;
import com.ss.android.chat.sdk.idl.CoderException;
import com.ss.android.chat.sdk.idl.MessageConverter;
import com.ss.android.chat.sdk.idl.message.request.RequestMessage;
import com.ss.android.chat.service.message.ChatMessage2;

import org.json.JSONObject;

public class SendMessageRequest extends RequestMessage {
    protected ChatMessage2 message = null;

    public SendMessageRequest() {
        super(5);
    }

    public void setMessage(ChatMessage2 message) {
        this.message = message;
    }

    public ChatMessage2 getMessage() {
        return message;
    }


    @Override
    public byte[] buildBody() throws CoderException {

        try {
            InstantMessageProtos.Request.Builder builder = InstantMessageProtos.Request.newBuilder();
            // Fixed to SEND_MESSAGE from the proto enum; the inherited cmd field is not used here.
            builder.setCmd(InstantMessageProtos.IMCMD.SEND_MESSAGE.getNumber());
            builder.setSequenceId(sequenceId);
            builder.setToken(content);
            builder.setSendMessage(MessageConverter.toProtoMessage(message));

            return builder.build().toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            throw new CoderException(-2001);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // A failure in message.toJson or put is swallowed, and the base JSON is still
            // returned.
            if (message != null) {
                json.put("send_message", message.toJson());
            }
        } catch (Throwable t) {

        }

        return json;
    }

    @Override
    public String toString() {
        String string = "";
        // Without a message the log string is empty; the token is printed only alongside a
        // message.
        if (message != null) {
            string = "cid=" + message.getClientMessageId() +
                    " sid=" + message.getMessageId() +
                    " content=" + message.getContent() +
                    " token=" + content;
        }
        return string;
    }

    @Override
    public String getExtraData() {
        String group_id = "";
        if (message != null){
            // The hash input is built from sender id, receiver id and content; with no message,
            // the empty string is hashed.
            group_id = message.getFromId() + message.getToId() + message.getContent();
        }
        return HashUtil.hash(group_id);
    }
}
