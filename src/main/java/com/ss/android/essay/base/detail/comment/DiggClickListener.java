/*
 * Logs a digg button tap on a comment with its group and comment ids, then asks the adapter to
 * apply the digg.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppLogProxy;

public class DiggClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final CommentAdapter.ViewHolder holder;

    DiggClickListener(CommentAdapter.ViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 726, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 726, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Missing data falls back to 0: no spipeItem gives group id 0, no comment gives item id 0,
        // and the event is still logged.
        long groupId = holder.adapter.spipeItem!=null?holder.adapter.spipeItem.mGroupId:0;
        long itemId = holder.comment!=null?holder.comment.mId:0;
        AppLogProxy.getInstance().onEventWithDuration(holder.adapter.context, "comment", "digg_button",groupId, itemId);
        // The comment is passed on even when it is null.
        holder.adapter.handleDigg(holder.comment,holder);
    }
}
