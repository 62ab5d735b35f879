/*
 * Scroll callback that shows the title bar's split line once the publish scroll view has moved
 * away from the top, and hides it again at the top. A registered Robust patch replaces this
 * behaviour.
 */
package com.ss.android.essay.module_publish.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UgcPublishScrollListener implements ListeningScrollView.OnScrollChangedListener {

   public static ChangeQuickRedirect changeQuickRedirect;

   final UgcPublishEssayActivity activity;

   UgcPublishScrollListener(UgcPublishEssayActivity activity) {
      this.activity = activity;
   }

    @Override
    public void onScrollChanged2(int l, int t, int oldl, int oldt) {
        if (PatchProxy.isSupport(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 5751, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 5751, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Reads scrollView.getScrollY() instead of the t argument; at scrollY 0 the line
            // becomes INVISIBLE and keeps its layout space, while scrollY 40 makes it VISIBLE.
            activity.mTitleBarSplit.setVisibility(activity.scrollView.getScrollY() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
