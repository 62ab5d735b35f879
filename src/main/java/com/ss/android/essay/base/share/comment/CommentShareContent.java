package com.ss.android.essay.base.share.comment;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.essay.base.share.essay.EssayShareContent;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.sdk.data.CommentItem;

/**
 * A comment under an essay as share content: the comment's own share link (the essay's when it
 * has none) and the comment's text under the essay's title and picture.
 */
public class CommentShareContent extends EssayShareContent {
    private final CommentItem comment;

    public CommentShareContent(Essay essay, CommentItem comment, Context context, String from) {
        super(context, essay, comment != null && !TextUtils.isEmpty(comment.mShareUrl) ? comment.mShareUrl
                : (essay != null ? essay.mShareUrl : null), from);
        this.comment = comment;
    }

    @Override
    public String getSubTitle() {
        if (comment != null && !TextUtils.isEmpty(comment.mContent)) {
            return comment.mContent;
        }
        return super.getSubTitle();
    }
}
