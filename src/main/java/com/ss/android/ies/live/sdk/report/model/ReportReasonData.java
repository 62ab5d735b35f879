package com.ss.android.ies.live.sdk.report.model;

import com.alibaba.fastjson.annotation.JSONField;

/** One reason a user may pick when reporting a user or a room: its code and its text. */
public class ReportReasonData {
    @JSONField(name = "reason_type")
    private int reasonType;
    @JSONField(name = "text")
    private String text;

    public ReportReasonData() {
    }

    public ReportReasonData(int reasonType, String text) {
        this.reasonType = reasonType;
        this.text = text;
    }

    public int getReasonType() {
        return reasonType;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
