/*
 * Binds a social event: the acting user, an integer action code with its display text and a share
 * target, with BaseMessage's common block. The constructor tags it SOCIAL because the inherited
 * type is excluded from JSON binding.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A follow or share done by a viewer. */
public class SocialMessage extends BaseMessage {
    @JSONField(name = "user")
    private User user;
    @JSONField(name = "action")
    private int action;
    @JSONField(name = "action_description")
    private String actionContent;
    /**
     * Held as a long; left 0 when "share_target" is absent from the message.
     */
    @JSONField(name = "share_target")
    private long shareTarget;

    public SocialMessage() {
        this.type = MessageType.SOCIAL;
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

    public long getShareTarget() {
        return shareTarget;
    }

    public void setShareTarget(long shareTarget) {
        this.shareTarget = shareTarget;
    }
}
