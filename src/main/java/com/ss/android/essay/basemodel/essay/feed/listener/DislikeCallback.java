package com.ss.android.essay.basemodel.essay.feed.listener;

/** The feed listener that a dislike handler (ComponentFactory.createDislikeHandler) reports to. */
public interface DislikeCallback extends FeedListener {
}
