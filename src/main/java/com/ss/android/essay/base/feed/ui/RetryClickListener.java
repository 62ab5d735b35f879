/*
 * Retries loading on click by calling the fragment's onRefresh with null, and ignores the clicked
 * view.
 */
package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetryClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * The fragment whose refresh this listener triggers, set once at construction.
     */
    final ChannelEssayListFragment owner;

    RetryClickListener(ChannelEssayListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3492, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3492, new Class[]{View.class}, Void.TYPE);
        } else {
            // null is passed on purpose; onRefresh receives no value for this retry.
            this.owner.onRefresh((String) null);
        }
    }

}
