/*
 * Holds one entry as a Room under the JSON key "data" plus a RecordExtra under "extra"; fastjson
 * maps both keys through the getters and setters.
 */
package com.ss.android.ugc.live.core.ui.profile.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

public class Record {
    @JSONField(name = "data")
    private Room data;

    @JSONField(name = "extra")
    private RecordExtra extra;

    public Room getData() {
        return this.data;
    }

    public void setData(Room data) {
        this.data = data;
    }

    public RecordExtra getExtra() {
        return this.extra;
    }

    public void setExtra(RecordExtra extra) {
        this.extra = extra;
    }
}
