/*
 * Carries the viewer's own standing, bound by fastjson from the rank response's "extra" block (see
 * UserRankResult). Fields left out of the JSON keep their defaults: false, 0 and null.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The signed-in viewer's own place on the room's rank and the notice shown under it. */
public class UserRankExtra {
    @JSONField(name = "is_top_fans")
    private boolean topFans;
    @JSONField(name = "history_rank")
    private int historyRank;
    /**
     * Held as a String, unlike historyRank, so the value is passed on as sent without any numeric
     * parsing; null when the key is absent.
     */
    @JSONField(name = "self_rank")
    private String selfRank;
    @JSONField(name = "notice_text")
    private String noticeText;

    public boolean isTopFans() {
        return topFans;
    }

    public void setTopFans(boolean topFans) {
        this.topFans = topFans;
    }

    public int getHistoryRank() {
        return historyRank;
    }

    public void setHistoryRank(int historyRank) {
        this.historyRank = historyRank;
    }

    public String getSelfRank() {
        return selfRank;
    }

    public void setSelfRank(String selfRank) {
        this.selfRank = selfRank;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }
}
