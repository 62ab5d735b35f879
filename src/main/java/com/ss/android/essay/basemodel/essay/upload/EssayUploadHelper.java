package com.ss.android.essay.basemodel.essay.upload;

/**
 * What a publish task carries beside its files: where the post was started from (enterFrom),
 * its flags (1: kept as a draft across restarts, set from the start) and its state (0: can be
 * sent; any other value: it failed and is shown as such in the feed).
 */
public class EssayUploadHelper {
    public static final int FLAG_KEEP_DRAFT = 1;

    private int flags = FLAG_KEEP_DRAFT;
    private int enterFrom;
    private int state;

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void setEnterFrom(int enterFrom) {
        this.enterFrom = enterFrom;
    }

    public int getEnterFrom() {
        return enterFrom;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
