/*
 * Wraps outgoing requests into WsChannelMsg frames and turns incoming frame payloads back into
 * typed responses. encodeRequest puts cmd and seq_id into headers as decimal strings, copies two
 * values from ImManager's callback into service and method, and attaches the request's bytes as a
 * protobuf payload. decodeResponse parses the payload as a protobuf Response, asks ResponseFactory
 * for the object matching its cmd and lets that object load itself from the parsed proto. Errors
 * surface as CoderException with code -2002 for a null request or non-positive cmd and -2003 for
 * an unparsable payload.
 */
package com.ss.android.chat.sdk.idl;

import com.bytedance.im_proto.InstantMessageProtos;
import com.google.protobuf.InvalidProtocolBufferException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatSettings;
import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.ws.WsChannelMsg;
import com.ss.android.chat.sdk.idl.message.request.RequestMessage;
import com.ss.android.chat.sdk.idl.response.ResponseBase;

public class PacketCoder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static WsChannelMsg encodeRequest(RequestMessage request) throws CoderException {
        if (PatchProxy.isSupport(new Object[]{request}, null, changeQuickRedirect, true, 10412, new Class[]{RequestMessage.class}, WsChannelMsg.class)) {
            return (WsChannelMsg) PatchProxy.accessDispatch(new Object[]{request}, null, changeQuickRedirect, true, 10412, new Class[]{RequestMessage.class}, WsChannelMsg.class);
        }
        // A cmd of 0 or less is rejected before any frame is built, so toBytes is never reached
        // for it.
        if (request == null || request.getCmd() <= 0) {
            throw new CoderException(-2002);
        }
        WsChannelMsg mtMsg = new WsChannelMsg();
        mtMsg.putMsgHeader("cmd", request.getCmd() + "");
        mtMsg.putMsgHeader("seq_id", request.getSequenceId() + "");
        // With no callback registered, service and method are simply left unset on the frame.
        ChatSettings callback = ImManager.getInstance().getCallback();
        if (callback != null) {
            mtMsg.setService(callback.minLevel);
            mtMsg.setMethod(callback.maxLevel);
        }
        mtMsg.setPayloadEncoding("pb");  // payload encoded as protobuf
        mtMsg.setPayloadType("pb");
        // toBytes returns whatever buildBody gives, which is null in RequestMessage unless a
        // subclass overrides it.
        mtMsg.setPayload(request.toBytes());
        return mtMsg;
    }

    public static ResponseBase decodeResponse(WsChannelMsg mtPkg) throws CoderException {
        if (PatchProxy.isSupport(new Object[]{mtPkg}, null, changeQuickRedirect, true, 10413, new Class[]{WsChannelMsg.class}, ResponseBase.class)) {
            return (ResponseBase) PatchProxy.accessDispatch(new Object[]{mtPkg}, null, changeQuickRedirect, true, 10413, new Class[]{WsChannelMsg.class}, ResponseBase.class);
        }
        ResponseBase response = null;
        // A null frame, a null payload or an empty payload returns null without throwing, the same
        // result as an unknown cmd.
        if (mtPkg != null && mtPkg.getPayload() != null && mtPkg.getPayload().length != 0) {
            try {
                InstantMessageProtos.Response protocolResponse = InstantMessageProtos.Response.parseFrom(mtPkg.getPayload());
                response = ResponseFactory.createResponse(protocolResponse.getCmd());
                // ResponseFactory returns null for an unknown cmd, so such a frame decodes to a
                // null response rather than an error.
                if (response != null) {
                    response.loadFromProto(protocolResponse);
                }
                //跟后台定义不同的cmd的解析不一样
            } catch (InvalidProtocolBufferException pbe) {
                // The parse error is printed and replaced by code -2003; the protobuf exception is
                // not attached as the cause.
                pbe.printStackTrace();
                throw new CoderException(-2003);
            }
        }
        return response;
    }

}
