package com.ss.android.essay.baseview.feed.adapter;

/** A holder that draws its content (text, media) on each bind. */
public interface ContentBinder {
    void bindContent();
}
