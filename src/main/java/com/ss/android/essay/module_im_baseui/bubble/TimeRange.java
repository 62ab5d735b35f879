package com.ss.android.essay.module_im_baseui.bubble;

/**
 * A span of time in epoch milliseconds, start and end included (ChatTimeFormatter's day ranges).
 */
public class TimeRange {
    private long start;
    private long end;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
