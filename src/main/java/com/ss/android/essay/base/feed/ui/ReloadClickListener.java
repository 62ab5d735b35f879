/*
 * On click, this only calls the fragment's scheduleHotCommentGuide; it does not reload any data
 * itself and ignores the clicked view.
 */
package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ReloadClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * A strong reference, so the fragment stays reachable for as long as the view holding this
     * listener does.
     */
    final ChannelEssayListFragment owner;

    ReloadClickListener(ChannelEssayListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3580, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3580, new Class[]{View.class}, Void.TYPE);
        } else {
            this.owner.scheduleHotCommentGuide();
        }
    }

}
