/*
 * Set as a ClickSpan over the content text in FeedTagHolder.bind. Unless a patch takes over, a tap
 * passes the bound FeedItem to FeedTagHolder.handleItemClick, which toasts for fake posts and
 * otherwise opens the detail page, the same path ContentClickListener takes from the layout.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/**
 * item click listener
 *
 */
public class ItemClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final FeedTagHolder owner;
    final FeedItem item;

    ItemClickListener(FeedTagHolder owner, FeedItem item) {
        this.owner = owner;
        this.item = item;
    }


    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3834, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3834, new Class[]{View.class}, Void.TYPE);
        } else {
            owner.handleItemClick(item);
        }
    }
}
