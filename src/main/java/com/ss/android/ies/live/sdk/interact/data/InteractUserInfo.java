/*
 * Holds one link-mic list entry as fastjson reads it from a server answer: each private field is
 * bound to a JSON key by its @JSONField name, and the getters and setters only pass the values
 * through.
 */
package com.ss.android.ies.live.sdk.interact.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A viewer in the link-mic lists: the user, their link id and type (2: linked), their fan tickets. */
public class InteractUserInfo {
    @JSONField(name = "user")
    private User user;
    /**
     * The JSON key is link_id while the Java name is interactId; the annotation, not the field
     * name, decides the key, so renaming the field keeps the mapping.
     */
    @JSONField(name = "link_id")
    private int interactId;
    @JSONField(name = "link_type")
    private int linkType;
    @JSONField(name = "fan_ticket")
    private long fanTicket;
    @JSONField(name = "interacting_state")
    private int interactingState;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getInteractId() {
        return interactId;
    }

    public void setInteractId(int interactId) {
        this.interactId = interactId;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public long getFanTicket() {
        return fanTicket;
    }

    public void setFanTicket(long fanTicket) {
        this.fanTicket = fanTicket;
    }

    public int getInteractingState() {
        return interactingState;
    }

    public void setInteractingState(int interactingState) {
        this.interactingState = interactingState;
    }
}
