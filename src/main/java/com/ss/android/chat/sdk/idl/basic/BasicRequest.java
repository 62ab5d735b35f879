/*
 * Encodes a request as a protobuf Request holding only the inherited command, sequence id and
 * content; any build failure is printed and rethrown as CoderException -2001.
 */
package com.ss.android.chat.sdk.idl.basic;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.idl.CoderException;
import com.ss.android.chat.sdk.idl.message.request.RequestMessage;

public class BasicRequest extends RequestMessage {

    public BasicRequest() {
        super(3);
    }

    @Override
    public byte[] buildBody() throws CoderException {

        try {
            InstantMessageProtos.Request.Builder builder = InstantMessageProtos.Request.newBuilder();
            builder.setCmd(cmd);
            builder.setSequenceId(sequenceId);
            // The inherited content field goes out as the token.
            builder.setToken(content);

            return builder.build().toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            throw new CoderException(-2001);
        }
    }
}
