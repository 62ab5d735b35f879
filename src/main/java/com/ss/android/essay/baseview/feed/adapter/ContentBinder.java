package com.ss.android.essay.baseview.feed.adapter;

/**
 * A holder that draws its content (text, media) on each bind. The feed holders that draw in their
 * own bind step (with the item) have nothing to add here.
 */
public interface ContentBinder {
    default void bindContent() {
    }
}
