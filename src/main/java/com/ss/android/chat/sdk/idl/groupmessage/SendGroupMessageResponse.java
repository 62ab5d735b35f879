/*
 * Reads the message id and index from the group send part of a protobuf response after
 * ResponseBase loads the common fields; both stay 0 when the response is null or is loaded from
 * JSON.
 */
package com.ss.android.chat.sdk.idl.groupmessage;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.idl.response.ResponseBase;

import org.json.JSONObject;

public class SendGroupMessageResponse extends ResponseBase {

    private long messageId = 0;
    private long index = 0;

    public SendGroupMessageResponse() {
        super(13);
    }

    @Override
    public void loadFromProto(InstantMessageProtos.Response response) {
        super.loadFromProto(response);
        if (response != null) {
            messageId = response.getGroupSendMessage().getMessageId();
            index = response.getGroupSendMessage().getIndex();
        }
    }

    @Override
    public void loadFromJson(JSONObject json) {
        // JSON loading sets neither messageId nor index.
        super.loadFromJson(json);
    }

    public long getMessageId2() {
        return messageId;
    }

    public long getIndex2() {
        return index;
    }

}
