package com.ss.android.essay.basemodel.essay.feed.listener;

import com.ss.android.essay.basemodel.essay.api.FeedRequest;

/** Told when a feed load (FeedLoadThread through DislikeMessageHandler) has finished. */
public interface FeedListener {
    /** request carries the answer: items and hasMore on success, errorCode on failure. */
    void onQueryFinished(boolean success, FeedRequest request);
}
