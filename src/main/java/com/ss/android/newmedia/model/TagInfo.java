package com.ss.android.newmedia.model;

/**
 * A tag and the time (s) of its newest content, sent as "tag-time" to ask only for newer content.
 */
public class TagInfo {
    public String tag;
    public long timestamp;

    public TagInfo(String tag, long timestamp) {
        this.tag = tag;
        this.timestamp = timestamp;
    }
}
