/*
 * Keeps the message id from a send reply after ResponseBase loads its common fields, taking it
 * from the top-level field of a protobuf response or from the message_id key of JSON.
 */
package com.ss.android.chat.sdk.idl.message2;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.idl.response.ResponseBase;

import org.json.JSONObject;

public class SendMessageResponse extends ResponseBase {

    protected long messageId = 0;

    public SendMessageResponse() {
        super(5);
    }

    @Override
    public void loadFromProto(InstantMessageProtos.Response response) {
        super.loadFromProto(response);
        if (response != null) {
            messageId = response.getMessageId();
        }
    }

    @Override
    public void loadFromJson(JSONObject json) {
        super.loadFromJson(json);

        if (json != null) {
            // optLong yields 0 when the key is missing or not a number.
            messageId = json.optLong("message_id");
        }
    }

    public long getMessageId() {
        return messageId;
    }
}
