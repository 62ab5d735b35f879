package com.ss.android.essay.base.event;

/**
 * Posted on the default EventBus when a feed list's delete mode is switched (FeedAdapter.setDeleteMode),
 * after every item's delete flag has been cleared.
 */
public class DeleteModeChangeEvent {
}
