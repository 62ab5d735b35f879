/*
 * Binds a message for several gifts of one kind sent together: the gift id, how many were grouped,
 * a description text and the sender, with BaseMessage's common block. The constructor tags it
 * GIFT_GROUP because the inherited type field is excluded from JSON binding.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A group of gifts of one kind sent at once. */
public class GiftGroupMessage extends BaseMessage {
    /**
     * Only an id, not the gift itself; DoodleMessagePoint shows how such an id is resolved through
     * GiftManager, which may return null for an unknown id.
     */
    @JSONField(name = "gift_id")
    private long giftId;
    @JSONField(name = "group_count")
    private int groupCount;
    @JSONField(name = "description")
    private String description;
    @JSONField(name = "user")
    private User fromUser;

    public GiftGroupMessage() {
        this.type = MessageType.GIFT_GROUP;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }
}
