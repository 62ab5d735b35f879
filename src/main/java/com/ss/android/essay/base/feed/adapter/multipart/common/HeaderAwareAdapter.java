package com.ss.android.essay.base.feed.adapter.multipart.common;

/**
 * A list adapter that puts header rows before its items: EssayRecyclerView takes them off the
 * positions it reports, so a position counts items.
 */
public interface HeaderAwareAdapter {

    /** How many header rows come before the first item. */
    int getHeaderCount();
}
