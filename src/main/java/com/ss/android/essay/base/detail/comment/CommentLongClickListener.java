/*
 * Forwards a long press on a comment row to the adapter's long-click callback, passing the row
 * position fixed at construction; nothing happens when no callback is set.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 评论长按监听
 */
public class CommentLongClickListener implements View.OnLongClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final CommentAdapter adapter;
    final int position;

    /**
     * The position is captured once, so a row rebound to another position needs a new listener
     * built for it.
     */
    CommentLongClickListener(CommentAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {

        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 719, new Class[]{View.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 719, new Class[]{View.class}, Boolean.TYPE));
        }
        if(adapter.longClickCallback != null){
            adapter.longClickCallback.onItemLongClick(position);
        }
        // Returning false reports the long press as not consumed by this listener.
        return false;
    }
}
