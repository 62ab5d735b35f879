/*
 * Response type built with code 3 that adds no fields; loading a proto is left entirely to
 * ResponseBase.
 */
package com.ss.android.chat.sdk.idl.basic;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.idl.response.ResponseBase;

public class BasicResponse extends ResponseBase {

    public BasicResponse() {
        super(3);
    }

    @Override
    public void loadFromProto(InstantMessageProtos.Response response) {
        super.loadFromProto(response);
    }
}
