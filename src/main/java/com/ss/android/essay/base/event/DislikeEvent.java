package com.ss.android.essay.base.event;

import android.content.Context;

import com.ss.android.essay.base.feed.action.DislikeThread;
import com.ss.android.essay.basemodel.essay.feed.data.DislikeOption;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.ContextAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The user disliked a feed item (with the reasons picked). The list that shows the item removes
 * it; perform then tells the server.
 */
public class DislikeEvent implements ContextAction {
    /** content_type of a dislike from a feed list. */
    public static final int CONTENT_TYPE_FEED = 1;

    private final FeedItem item;
    private final List<DislikeOption> reasons;

    public DislikeEvent(FeedItem item, List<DislikeOption> reasons) {
        this.item = item;
        this.reasons = reasons != null ? reasons : new ArrayList<DislikeOption>();
    }

    public FeedItem getItem() {
        return item;
    }

    public List<DislikeOption> getReasons() {
        return reasons;
    }

    @Override
    public void perform(Context ctx) {
        if (item == null || item.essay == null) {
            return;
        }
        new DislikeThread(CONTENT_TYPE_FEED, item.type, item.essay.mGroupId, item, reasons).start();
    }
}
