package com.ss.android.essay.base.event;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/** The user tapped the delete button of one of their posts in a list; the list asks and deletes it. */
public class EssayDeleteEvent {
    private final FeedItem item;

    public EssayDeleteEvent(FeedItem item) {
        this.item = item;
    }

    public FeedItem getItem() {
        return item;
    }
}
