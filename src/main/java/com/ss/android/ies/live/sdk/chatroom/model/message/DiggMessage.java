/*
 * Binds a like message: who gave it, a colour value, display text and a like count, with
 * BaseMessage's common block. isCurUser compares the sender with the account held by
 * CurrentUserManager, so its answer depends on who is signed in when it is called, not when the
 * message was parsed.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;

/** A like (heart) given in the room. */
public class DiggMessage extends BaseMessage {
    @JSONField(name = "user")
    private User user;
    @JSONField(name = "color")
    private int color;
    @JSONField(name = "content")
    private String actionContent;
    @JSONField(name = "digg_count")
    private long diggCount;

    public DiggMessage() {
        this.type = MessageType.DIGG;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public long getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(long diggCount) {
        this.diggCount = diggCount;
    }

    /** Whether the signed-in viewer gave this like (their own taps were drawn when made). */
    @JSONField(serialize = false)
    public boolean isCurUser() {
        // False when "user" was missing; otherwise a plain id equality, e.g. sender id 42 and
        // signed-in id 42 give true. The serialize=false flag keeps this computed value out of
        // JSON output.
        return user != null && user.getId() == CurrentUserManager.getInstance().getUserId();
    }
}
