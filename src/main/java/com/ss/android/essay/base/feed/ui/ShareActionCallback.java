package com.ss.android.essay.base.feed.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.essay.base.share.essay.EssayActionController;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;

/**
 * The actions of the share dialog a feed list opens for an item (copy link, favorite, report ...):
 * they are carried out on that item by the essay action controller, the same one the item's bar
 * uses.
 */
public class ShareActionCallback implements CommentDialogView.ActionListener {
    final FeedListFragment fragment;
    final FeedItem item;

    ShareActionCallback(FeedListFragment fragment, FeedItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAction(DialogInterface dialog, int which) {
        Activity activity = fragment.getActivity();
        if (activity == null || item == null || item.essay == null) {
            return;
        }
        new EssayActionController(activity, fragment).onItemChanged(item, which);
    }
}
