/*
 * Request built with code 2 whose protobuf body holds the inherited command, sequence id and
 * content as token, encoded the same way as BasicRequest; build failures become CoderException
 * -2001.
 */
package com.ss.android.chat.sdk.idl.basic;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.idl.CoderException;
import com.ss.android.chat.sdk.idl.message.request.RequestMessage;

import org.json.JSONObject;

public class JsonRequest extends RequestMessage {

    public JsonRequest() {
        super(2);
    }

    @Override
    public byte[] buildBody() throws CoderException {

    try {
        InstantMessageProtos.Request.Builder builder = InstantMessageProtos.Request.newBuilder();
        builder.setCmd(cmd);
        builder.setSequenceId(sequenceId);
        builder.setToken(content);

        return builder.build().toByteArray();

    } catch (Exception e) {
        e.printStackTrace();
        throw new CoderException(-2001);
    }
}

    @Override
    public JSONObject toJson() {
        // Adds nothing to the JSON that RequestMessage builds.
        JSONObject json = super.toJson();

        return json;
    }

    @Override
    public int hashCode() {
        // Two instances with the same command hash alike, whatever their other fields.
        return this.cmd;
    }

}
