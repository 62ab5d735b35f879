/*
 * Opens the medal page from a comment row, logging the tap with the comment id first when the row
 * has a comment.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.base.feed.ui.MedalsViewLayout;

public class MedalClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final CommentAdapter.ViewHolder holder;

    MedalClickListener(CommentAdapter.ViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 723, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 723, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Without a comment there is no id to log, so logging is skipped but the page still opens;
        // the second id is always 0.
        if(holder.comment != null)
            AppLogProxy.getInstance().onEventWithDuration(holder.adapter.context, "enter_get", "click_comment_detail", holder.comment.mId, 0L);
        MedalsViewLayout.openMedalPage(holder.adapter.context);
    }
}
