package com.ss.android.essay.baseview.feed.adapter;

import com.ss.android.essay.baseview.feed.contract.Attachable;

/**
 * A feed row made of parts (header, content, bottom bar).
 */
public interface FeedMultiPart {

    /**
     * One part of a row: it gets the list's lifecycle, shown (attach), left (detach) and
     * recycled with its row.
     */
    interface PartHolder extends HolderLifecycle, Attachable {
    }
}
