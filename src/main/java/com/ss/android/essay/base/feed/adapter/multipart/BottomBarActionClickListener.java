/*
 * Handles taps on a bar's comment-count and more-action areas and sends them to the holder's
 * comment or more-action flow; a fake post gets a toast instead and returns early, so neither flow
 * runs for it.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

public class BottomBarActionClickListener implements View.OnClickListener {

    final EssayBottomBarHolder holder;
    final FeedItem data;
    final boolean fromDetail;

    BottomBarActionClickListener(EssayBottomBarHolder holder, FeedItem data, boolean fromDetail) {
        this.holder = holder;
        this.data = data;
        this.fromDetail = fromDetail;
    }

    @Override
    public void onClick(View v) {
        if (data.isFakePost) {
            // fake post cannot comments
            int id = v.getId();
            String hint = "";
            // The hint names the tapped action and is formatted into fake_post_click_bottom; any
            // other view id leaves it empty, so the generic fake_post_click text is shown instead.
            if (R.id.comment_count_layout == id) {
                hint = "评论";
            } else if (R.id.more_action_layout == id) {
                hint = "分享";
            }

            if (StringUtils.isEmpty(hint)) {
                ToastHelper.show(holder.context, 2, R.string.fake_post_click);
            } else {
                String text = String.format(holder.context.getString(R.string.fake_post_click_bottom), hint);
                ToastHelper.show(holder.context, 2, text);
            }
            return;
        }
        int id = v.getId();
        if (R.id.comment_count_layout == id) {
            // Passes true as openComments' fromDetail flag, whereas a tap on the whole item passes
            // false.
            holder.openComments(data, true);
        } else if (R.id.more_action_layout == id) {
            // The fromDetail value captured when the item was bound is forwarded unchanged.
            holder.showMoreActions(data, fromDetail);
        }
    }
}
