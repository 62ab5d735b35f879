/*
 * Generic response for command code 11, the code DelMsgRequest also uses; it adds nothing to the
 * base fields.
 */
package com.ss.android.chat.sdk.idl.request;

import com.bytedance.im_proto.InstantMessageProtos;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.idl.response.ResponseBase;

public class DefaultResponse extends ResponseBase {

    public static ChangeQuickRedirect patchRedirect2;

    public DefaultResponse() {
        super(11);
    }

    @Override
    public void loadFromProto(InstantMessageProtos.Response value) {
        // Unless a patch takes the call, parsing is left entirely to ResponseBase, so only
        // sequence ID, status code and silence settings are read.
        if (PatchProxy.isSupport(new Object[]{value}, this, patchRedirect2, false, 10403, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{value}, this, patchRedirect2, false, 10403, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE);
        } else {
            super.loadFromProto(value);
        }
    }
}
