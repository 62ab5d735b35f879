/*
 * Builds the delete-message request for command code 11. Callers set user ID, message ID, type and
 * group ID through the setters before calling buildBody. buildBody packs those values, together
 * with the sequence ID and token, into a protobuf Request and serializes it. Numeric fields that
 * were never set go out as 0. toString prints the same fields for logging.
 */
package com.ss.android.chat.sdk.idl.request;

import com.bytedance.im_proto.InstantMessageProtos;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.idl.CoderException;
import com.ss.android.chat.sdk.idl.message.request.RequestMessage;

public class DelMsgRequest extends RequestMessage {

    public static ChangeQuickRedirect patchRedirect;

    public DelMsgRequest() {
        super(11);
    }

    /**
     * Carried into the DeleteMessage payload; the setters only store values and do no checks.
     */
    private long userId;
    private long messageId;
    private int type;
    private String groupId;

    public void setUserId2(long uid) {
        this.userId = uid;
    }

    public void setMessageId2(long msgId) {
        this.messageId = msgId;
    }

    public void setType2(int type) {
        this.type = type;
    }

    public void setGroupId2(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public byte[] buildBody() throws CoderException {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10401, new Class[0], byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10401, new Class[0], byte[].class);
        }
        try {
            InstantMessageProtos.Request.Builder builder = InstantMessageProtos.Request.newBuilder();
            // The protobuf cmd comes from the DEL_MSG enum, not from this object's cmd field.
            builder.setCmd(InstantMessageProtos.IMCMD.DEL_MSG.getNumber());
            builder.setSequenceId(this.sequenceId);
            // The inherited content field is sent as the token.
            builder.setToken(this.content);
            builder.setDeleteMessage(InstantMessageProtos.DeleteMessage.newBuilder()
                    .setUserId(this.userId)
                    .setMessageId(this.messageId)
                    .setGroupId(this.groupId)
                    .setType(this.type)
                    .build());
            return builder.build().toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            throw new CoderException(-2001);
        }
    }

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10402, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10402, new Class[0], String.class);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("DelMsgRequest{");
            sb.append("cmd=").append(this.cmd);
            sb.append(", seqId=").append(this.sequenceId);
            sb.append(", userId=").append(this.userId);
            sb.append(", msgId=").append(this.messageId);
            sb.append(", type=").append(this.type);
            // groupId and token are printed in quotes; a null value prints as null.
            sb.append(", groupId='").append(this.groupId).append('\'');
            sb.append(", token='").append(this.content).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
