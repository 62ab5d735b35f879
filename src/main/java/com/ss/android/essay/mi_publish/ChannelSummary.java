package com.ss.android.essay.mi_publish;

/**
 * One picked media file of a post: the original file and its thumbnail (the same path for a
 * plain image). Drafts store both paths.
 */
public class ChannelSummary {
    public String originPath;
    public String thumbnailPath;

    public ChannelSummary(String originPath, String thumbnailPath) {
        this.originPath = originPath;
        this.thumbnailPath = thumbnailPath;
    }
}
