/*
 * Click handler that asks its EssayBaseFragment for feed data. It skips the request while the
 * fragment's requesting flag is set, so repeated clicks do not start overlapping loads.
 */
package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FeedFragmentClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final EssayBaseFragment fragment;

    FeedFragmentClickListener(EssayBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{ view }, this, changeQuickRedirect, false, 3500, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ view }, this, changeQuickRedirect, false, 3500, new Class[]{View.class}, void.class);
            return;
        }
        // The flag is only read here; requestFeedData and the fragment decide when it is set and
        // cleared.
        if (!fragment.requesting) {
            fragment.requestFeedData();
        }
    }
    
}
