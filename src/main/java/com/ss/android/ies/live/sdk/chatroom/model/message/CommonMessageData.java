package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** The "common" block every room message carries: its method, room, id, time and description. */
public class CommonMessageData {
    @JSONField(name = "method")
    public String method;
    @JSONField(name = "room_id")
    public long roomId;
    @JSONField(name = "msg_id")
    public long messageId;
    @JSONField(name = "create_time")
    public long createTime;
    @JSONField(name = "describe")
    public String describe;
    @JSONField(name = "is_show_msg")
    public boolean showMsg;

    public String getDescribe() {
        return describe;
    }
}
