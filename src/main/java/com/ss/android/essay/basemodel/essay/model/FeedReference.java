/*
 * Pairs a feed item with its adapter position and a key. The constructor rejects a null item but
 * accepts a null key, and only handled can change afterwards.
 */
package com.ss.android.essay.basemodel.essay.model;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public class FeedReference {
    public final FeedItem reference;
    public final int position;
    public final String key;

    public boolean handled;

    public FeedReference(FeedItem ref, int positionInAdapter, String key) {
        if (ref == null) {
            throw new IllegalArgumentException("ref is null!");
        }
        this.reference = ref;
        this.position = positionInAdapter;
        this.key = key;
    }


}
