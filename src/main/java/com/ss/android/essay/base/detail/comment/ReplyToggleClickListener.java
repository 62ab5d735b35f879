/*
 * Expands or collapses a comment's replies: each click hands this row's holder, fixed when the
 * listener is built, to the adapter's toggleReplies.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ReplyToggleClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final CommentAdapter.ViewHolder holder;

    ReplyToggleClickListener(CommentAdapter.ViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // If Robust has a patch for this method, the patch runs and toggleReplies is not called.
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 727, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 727, new Class[]{View.class}, Void.TYPE);
            return;
        }
        holder.adapter.toggleReplies(holder);
    }
}
