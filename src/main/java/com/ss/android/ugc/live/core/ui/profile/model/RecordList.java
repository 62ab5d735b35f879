package com.ss.android.ugc.live.core.ui.profile.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import java.util.List;

/** A page of a user's past live rooms: the rooms under "data" and the page's extra info under "extra". */
public class RecordList {
    @JSONField(name = "data")
    private List<Room> data;

    @JSONField(name = "extra")
    private RecordExtra extra;

    public List<Room> getData() {
        return data;
    }

    public void setData(List<Room> data) {
        this.data = data;
    }

    public RecordExtra getExtra() {
        return extra;
    }

    public void setExtra(RecordExtra extra) {
        this.extra = extra;
    }
}
