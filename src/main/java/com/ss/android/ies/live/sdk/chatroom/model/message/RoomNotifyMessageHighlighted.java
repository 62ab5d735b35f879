/*
 * For start 2 and end 5 the range covers four characters, positions 2 to 5; a span that treats its
 * end as exclusive needs end + 1, here 6. The colour stays a string as sent, null when absent.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** A range of a notice's text (start..end inclusive) drawn in its own colour. */
public class RoomNotifyMessageHighlighted {
    @JSONField(name = "start")
    private int start;
    @JSONField(name = "end")
    private int end;
    @JSONField(name = "color")
    private String color;


    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
