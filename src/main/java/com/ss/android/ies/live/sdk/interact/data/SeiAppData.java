/*
 * Top-level SEI app payload: a vendor string, a format version, a list of SeiRegion grids and a
 * timestamp. fastjson fills it through field and setter annotations that use the same keys. The
 * version is stored as received and is not compared with INTERACT_VERSION here.
 */
package com.ss.android.ies.live.sdk.interact.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class SeiAppData {
    public static final int INTERACT_VERSION = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    @JSONField(name = "vendor")
    private String vendor;

    @JSONField(name = "ver")
    private int version;

    /**
     * Stays null when the JSON has no grids key. The getter returns this same list object, so
     * changes made through it also change this payload.
     */
    @JSONField(name = "grids")
    private List<SeiRegion> grids;

    @JSONField(name = "timestamp")
    private long timestamp;

    public String getVendor() {
        return vendor;
    }

    @JSONField(name = "vendor")
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public int getVersion() {
        return version;
    }

    @JSONField(name = "ver")
    public void setVersion(int version) {
        this.version = version;
    }

    public List<SeiRegion> getGrids() {
        return grids;
    }

    @JSONField(name = "grids")
    public void setGrids(List<SeiRegion> grids) {
        this.grids = grids;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @JSONField(name = "timestamp")
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
