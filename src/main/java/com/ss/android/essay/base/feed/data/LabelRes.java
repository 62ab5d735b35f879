package com.ss.android.essay.base.feed.data;

/** The icon of one feed label, by day and by night (one entry of the "label icon" setting). */
public class LabelRes {
    public int label;
    public String dayUrl;
    public String nightUrl;
}
