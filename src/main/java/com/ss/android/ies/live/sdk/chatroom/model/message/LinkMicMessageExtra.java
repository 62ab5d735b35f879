/*
 * Binds the "extra" block of LinkMicMessage: an integer kind, a user id, the fan tickets of one
 * event and their running total, the anchor's link-mic id, an access key and a raw contributors
 * object. Ticket figures are long so large totals do not overflow.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/** The extra block of a link-mic message: its kind and the fan-ticket figures it carries. */
public class LinkMicMessageExtra {
    /**
     * Not the message kind held by BaseMessage's type, which LinkMicMessage sets to LINK_MIC; this
     * is the integer code sent inside the block, 0 when absent.
     */
    @JSONField(name = "type")
    private int type;
    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "fan_ticket")
    private long fanTicket;
    @JSONField(name = "total_fan_ticket")
    private long totalFanTicket;
    /** The anchor's RTC uid, sent with the permit. */
    @JSONField(name = "anchor_linkmic_id")
    private int anchorLinkMicId;
    /** The media channel's access key, sent with the permit. */
    @JSONField(name = "access_key")
    private String accessKey;
    /**
     * Kept as an untyped fastjson JSONObject, so callers read its keys themselves; null when the
     * key is absent.
     */
    @JSONField(name = "contributors")
    private JSONObject contributors;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getFanTicket() {
        return fanTicket;
    }

    public void setFanTicket(long fanTicket) {
        this.fanTicket = fanTicket;
    }

    public long getTotalFanTicket() {
        return totalFanTicket;
    }

    public void setTotalFanTicket(long totalFanTicket) {
        this.totalFanTicket = totalFanTicket;
    }

    public JSONObject getContributors() {
        return contributors;
    }

    public void setContributors(JSONObject contributors) {
        this.contributors = contributors;
    }

    public int getAnchorLinkMicId() {
        return anchorLinkMicId;
    }

    public void setAnchorLinkMicId(int anchorLinkMicId) {
        this.anchorLinkMicId = anchorLinkMicId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }
}
