/*
 * Feed holder base that tags its item view with itself and, on each bind, runs the inherited bind
 * and then bindContent from ContentBinder; onHide is an empty hook.
 */
package com.ss.android.essay.baseview.feed.holder;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.adapter.ContentBinder;

public abstract class AbstractFeedViewHolder extends PlainFeedViewHolder implements ContentBinder {

    public static ChangeQuickRedirect changeQuickRedirect;

    public AbstractFeedViewHolder(View itemView) {
        super(itemView);
        if (itemView == null) {
            throw new IllegalArgumentException("rootView is null!");
        }
        // Code holding only the row view can reach this holder through getTag.
        itemView.setTag(this);
    }

    @Override
    public void onBindData() {
        // When a runtime patch is registered for this method, PatchProxy runs it in place of the
        // body below.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11167, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11167, new Class[0], Void.TYPE);
            return;
        }
        super.onBindData();
        bindContent();
    }


    /** The holder left the screen (its list detached it); holders that log only while shown stop here. */
    public void onHide() {
    }
}
