/*
 * Maps the cmd number of a decoded protobuf Response to a fresh, empty ResponseBase subclass,
 * which PacketCoder.decodeResponse then fills through loadFromProto. Nine cmd values are
 * recognized: 1 to 5, 11, 13, 14 and 17. Every other value, including 0 and negatives, yields
 * null. A new instance is created on each call, so decoded responses never share an object.
 */
package com.ss.android.chat.sdk.idl;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.idl.response.ResponseBase;
import com.ss.android.chat.sdk.idl.simple.SimpleCommand;
import com.ss.android.chat.sdk.idl.basic.BasicResponse;
import com.ss.android.chat.sdk.idl.basic.ConfigResponse;
import com.ss.android.chat.sdk.idl.group.GroupIdsCommand;
import com.ss.android.chat.sdk.idl.message2.SendMessageResponse;
import com.ss.android.chat.sdk.idl.request.DefaultResponse;
import com.ss.android.chat.sdk.idl.groupmessage.SendGroupMessageResponse;
import com.ss.android.chat.sdk.idl.msglist.MsgListResponse;
import com.ss.android.chat.sdk.idl.messages.MessageListResponse;

public class ResponseFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ResponseBase createResponse(int cmd) {
        if (PatchProxy.isSupport(new Object[]{cmd}, null, changeQuickRedirect, true, 10394, new Class[]{int.class}, ResponseBase.class)) {
            return (ResponseBase) PatchProxy.accessDispatch(new Object[]{cmd}, null, changeQuickRedirect, true, 10394, new Class[]{int.class}, ResponseBase.class);
        }
        // Example: cmd 5 returns a new SendMessageResponse, while cmd 6 matches no case, falls out
        // of the switch and reaches the null return.
        switch (cmd) {
            case 2:
                return new ConfigResponse();
            case 1:
                return new MessageListResponse();
            case 3:
                return new BasicResponse();
            case 4:
                return new GroupIdsCommand();
            case 5:
                return new SendMessageResponse();
            case 11:
                return new DefaultResponse();
            case 13:
                return new SendGroupMessageResponse();
            case 14:
                return new MsgListResponse();
            case 17:
                return new SimpleCommand();
        }
        return null;
    }
}
