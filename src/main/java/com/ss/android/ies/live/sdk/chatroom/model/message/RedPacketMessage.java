/*
 * Binds a red-packet message: the packet id, its diamond count and the sender, with BaseMessage's
 * common block; the constructor tags it RED_PACKET.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A red packet put out in the room. */
public class RedPacketMessage extends BaseMessage {
    /**
     * Binding goes by the annotation's "red_packet_id", so renaming the field or its accessors
     * does not change the JSON key.
     */
    @JSONField(name = "red_packet_id")
    private long rePacketId;
    @JSONField(name = "diamond_count")
    private int diamondCount;
    @JSONField(name = "user")
    private User fromUser;

    public RedPacketMessage() {
        this.type = MessageType.RED_PACKET;
    }

    public long getRePacketId() {
        return rePacketId;
    }

    public void setRePacketId(long rePacketId) {
        this.rePacketId = rePacketId;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(int diamondCount) {
        this.diamondCount = diamondCount;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }
}
