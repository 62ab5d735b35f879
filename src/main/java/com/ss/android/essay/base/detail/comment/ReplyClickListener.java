/*
 * Handles a tap on a comment's reply area: it checks the row, logs whether the user replies to
 * their own comment or another's plus a general click event, then opens replies through the
 * adapter's callback or shows a toast.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.sdk.app.AccountManager;

public class ReplyClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final CommentAdapter.ViewHolder holder;

    ReplyClickListener(CommentAdapter.ViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 728, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 728, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // A position outside 0..getCount()-1 or a missing comment makes the tap do nothing, not
        // even logging.
        if (holder.position < 0 || holder.position >= holder.adapter.getCount() || holder.comment == null) {
            return;
        }
        // A comment user id equal to the logged-in user's id picks reply_myself; any other id
        // picks reply_others.
        if(holder.comment.mUserId == AccountManager.getInstance().getUserId()){
            AppLogProxy.getInstance().onEventWithDuration(holder.adapter.context, "xiangping", "reply_myself", holder.comment.mGroupId, holder.comment.mId);
        }else{
            AppLogProxy.getInstance().onEventWithDuration(holder.adapter.context, "xiangping", "reply_others", holder.comment.mGroupId, holder.comment.mId);
        }

        AppLogProxy.getInstance().onEventWithDuration(holder.adapter.context, "detail", "click_comment", holder.comment.mGroupId, holder.comment.mId);

        // Only a comment with a positive id opens replies; an id of 0 or below shows the
        // comment_posting toast instead, and a null replyCallback makes the tap do nothing
        // further.
        if(holder.comment.mId > 0) {
            if(holder.adapter.replyCallback != null) {
                holder.adapter.replyCallback.onReplyClick(((CommentAdapter) holder.adapter).detailItem, holder.comment, holder.comment.mCommentCount, false);
            }
        }else{
            ToastHelper.showToast(holder.adapter.context, R.string.comment_posting);
        }
    }
}
