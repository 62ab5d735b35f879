/*
 * Sends a dislike vote for the row: a click calls the adapter's vote handler with this holder and
 * false, the counterpart of LikeClickListener, which passes true.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DislikeClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final CommentAdapter.ViewHolder holder;

    DislikeClickListener(CommentAdapter.ViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // A Robust patch for this method, when present, replaces the body below.
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 725, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 725, new Class[]{View.class}, Void.TYPE);
            return;
        }
        holder.adapter.handleVote(holder,false);
    }
}
