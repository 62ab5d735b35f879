/*
 * Handles a tap on a hot comment's digg button: it asks the layout to record a digg and, only when
 * the layout accepts, redraws the count and plays the animation.
 */
package com.ss.android.essay.base.feed.ui;

import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.view.ActionAnimView;

/** The digg count of a hot comment: a digg is counted, shown at once and sent to the server. */
public class DiggClickListener implements View.OnClickListener {
    final HotCommentLayout layout;
    final CommentItem comment;
    final TextView diggCountView;
    final ActionAnimView diggAnim;

    DiggClickListener(HotCommentLayout layout, CommentItem comment, TextView diggCountView, ActionAnimView diggAnim) {
        this.layout = layout;
        this.comment = comment;
        this.diggCountView = diggCountView;
        this.diggAnim = diggAnim;
    }

    @Override
    public void onClick(View v) {
        // A null comment or a digg the layout refuses leaves the view unchanged. The count is read
        // after digg returns, so it shows the value the comment holds at that point.
        if (comment == null || !layout.digg(comment)) {
            return;
        }
        diggCountView.setText(UIUtils.getDisplayCount(comment.mDiggCount));
        diggCountView.setSelected(true);
        if (diggAnim != null) {
            diggAnim.showThenHide();
        }
    }
}
