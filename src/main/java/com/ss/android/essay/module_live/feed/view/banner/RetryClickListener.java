/*
 * Retry button handler for a BaseFeedFragment: a click reloads the feed unless the fragment
 * reports a load already in progress.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetryClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect redirect;
    final BaseFeedFragment owner;

    RetryClickListener(BaseFeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, 5888, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, 5888, new Class[]{View.class}, Void.TYPE);
        } else if (!this.owner.loading) {
            this.owner.reload();
        }
    }
}
