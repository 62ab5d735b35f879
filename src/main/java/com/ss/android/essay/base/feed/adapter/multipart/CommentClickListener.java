/*
 * Handles a tap on a feed item's bar root: a fake post only gets a toast, and any other item has
 * its comments opened through the holder.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

import com.ss.android.essay.base.R;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

public class CommentClickListener implements View.OnClickListener {

    final EssayBottomBarHolder holder;
    final FeedItem data;

    CommentClickListener(EssayBottomBarHolder holder, FeedItem data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        if (data.isFakePost) {
            // fake post cannot comments
            ToastHelper.show(holder.context, 2, R.string.fake_post_click);
        } else {
            // False as fromDetail sets this tap apart from the bottom bar's comment button, which
            // passes true.
            holder.openComments(data, false);
        }

    }

}
