/*
 * Sends a like vote for the row: a click calls the adapter's vote handler with this holder and
 * true, while DislikeClickListener passes false for the same row.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LikeClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final CommentAdapter.ViewHolder holder;

    LikeClickListener(CommentAdapter.ViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // When Robust has a patch for this method, it runs instead of the vote call.
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 724, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 724, new Class[]{View.class}, Void.TYPE);
            return;
        }
        holder.adapter.handleVote(holder,true);
    }
}
