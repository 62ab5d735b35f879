package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** The extra block of a room push: its text, bubble colour, what a tap does (type "1": open action_content) and the trace id reported with the tap. */
public class RoomPushMessageExtra {
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "color")
    private String color;
    @JSONField(name = "action_type")
    private String actionType;
    @JSONField(name = "action_content")
    private String actionContent;
    @JSONField(name = "trace_id")
    private String traceId;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
