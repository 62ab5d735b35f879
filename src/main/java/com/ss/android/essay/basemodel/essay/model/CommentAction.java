/*
 * Describes a comment action on a feed item, either for the item as a whole (type 1) or for one
 * clicked comment (type 2). perform does nothing, and handled is left for callers to set.
 */
package com.ss.android.essay.basemodel.essay.model;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.sdk.data.CommentItem;

public class CommentAction implements ContextAction {
    /**
     * 这个评论的FeedItem
     */
    public final FeedItem feedReference;

    public final CommentItem item;

    /**
     * 1: 没有指定评论, 2: 指定了评论
     */
    public final int type;

    /**
     * 这个action是否已经被处理.
     */
    public boolean handled;

    public CommentAction(FeedItem ref) {
        this(ref, null, 1);
    }

    public CommentAction(FeedItem ref, CommentItem clicked) {
        this(ref, clicked, 2);
    }

    /**
     * Private, so type 1 always comes with a null item and type 2 with the given comment.
     */
    private CommentAction(FeedItem ref, CommentItem clicked, int action) {
        feedReference = ref;
        item = clicked;
        type = action;
    }

    @Override
    public void perform(Context ctx) {
    }

}
