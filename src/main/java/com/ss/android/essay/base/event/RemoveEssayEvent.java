package com.ss.android.essay.base.event;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.ContextAction;

/** A post was deleted or hidden elsewhere: the channel lists drop the item. */
public class RemoveEssayEvent implements ContextAction {
    private final FeedItem item;

    public RemoveEssayEvent(FeedItem item) {
        this.item = item;
    }

    public FeedItem getItem() {
        return item;
    }

    @Override
    public void perform(Context ctx) {
    }
}
