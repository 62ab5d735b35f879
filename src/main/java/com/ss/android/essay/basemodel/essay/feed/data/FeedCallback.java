package com.ss.android.essay.basemodel.essay.feed.data;

import org.json.JSONObject;

/**
 * What a feed item carries besides its essay: the tip shown over it (for a post just published),
 * the time span of the request that brought it, and the raw JSON it came from.
 */
public class FeedCallback {
    private String tip;
    private boolean tipVisible;
    private long startTime;
    private long endTime;
    private boolean categoryVisible = true;
    private JSONObject rawData;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isTipVisible() {
        return tipVisible;
    }

    public void setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isCategoryVisible() {
        return categoryVisible;
    }

    public void setCategoryVisible(boolean categoryVisible) {
        this.categoryVisible = categoryVisible;
    }

    public JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }
}
