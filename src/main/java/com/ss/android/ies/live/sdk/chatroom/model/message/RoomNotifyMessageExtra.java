package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** The extra block of a room notice: the highlighted ranges of its text. */
public class RoomNotifyMessageExtra {
    @JSONField(name = "highlighted")
    private java.util.List<RoomNotifyMessageHighlighted> highlightedList;


    public java.util.List<RoomNotifyMessageHighlighted> getHighlightedList() {
        return highlightedList;
    }

    public void setHighlightedList(java.util.List<RoomNotifyMessageHighlighted> highlightedList) {
        this.highlightedList = highlightedList;
    }
}
