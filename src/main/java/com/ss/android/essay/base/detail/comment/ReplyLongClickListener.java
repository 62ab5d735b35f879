/*
 * Passes a long press on a reply row to the adapter's long-click callback with the position given
 * at construction, as the comment row listener does; without a callback nothing happens.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ReplyLongClickListener implements View.OnLongClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final CommentAdapter adapter;
    final int position;

    ReplyLongClickListener(CommentAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 720, new Class[]{View.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 720, new Class[]{View.class}, Boolean.TYPE));
        }
        if(adapter.longClickCallback != null){
            adapter.longClickCallback.onItemLongClick(position);
        }
        // Returning false reports the long press as not consumed by this listener.
        return false;
    }
}
