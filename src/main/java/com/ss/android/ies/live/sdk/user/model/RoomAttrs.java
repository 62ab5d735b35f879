/*
 * Plain data bean that fastjson fills from the server's JSON, each field under the key its
 * JSONField names; a missing key leaves the int at 0.
 */
package com.ss.android.ies.live.sdk.user.model;

import com.alibaba.fastjson.annotation.JSONField;

/** A user's standing in the current room: admin, silenced, rank. */
public class RoomAttrs {
    /**
     * The flags are kept as raw ints, not booleans, and the class gives their values no meaning.
     */
    @JSONField(name = "admin_flag")
    private int adminFlag;
    @JSONField(name = "silence_flag")
    private int silenceFlag;
    @JSONField(name = "rank")
    private int rank;

    public int getAdminFlag() {
        return adminFlag;
    }

    public void setAdminFlag(int adminFlag) {
        this.adminFlag = adminFlag;
    }

    public int getSilenceFlag() {
        return silenceFlag;
    }

    public void setSilenceFlag(int silenceFlag) {
        this.silenceFlag = silenceFlag;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
