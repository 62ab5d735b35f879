/*
 * Binds a membership event: the member, an integer action code with its display text, a top-user
 * number, the room's member count and an enter type, with BaseMessage's common block. The
 * constructor tags it MEMBER since the inherited type is never bound from JSON.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A member joining, leaving, being made admin, silenced or kicked. */
public class MemberMessage extends BaseMessage {
    @JSONField(name = "user")
    private User user;
    @JSONField(name = "action")
    private int action;
    @JSONField(name = "action_description")
    private String actionContent;
    @JSONField(name = "top_user_no")
    private int topUserNo;
    /**
     * A long so a large audience count fits; 0 both when the key is missing and when the count
     * really is zero, which callers cannot tell apart.
     */
    @JSONField(name = "member_count")
    private long memberCount;
    @JSONField(name = "enter_type")
    private int enterType;

    public MemberMessage() {
        this.type = MessageType.MEMBER;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public int getTopUserNo() {
        return topUserNo;
    }

    public void setTopUserNo(int topUserNo) {
        this.topUserNo = topUserNo;
    }

    public long getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(long memberCount) {
        this.memberCount = memberCount;
    }

    public int getEnterType() {
        return enterType;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }
}
