/*
 * Tells the live feed's two-column GridLayoutManager how many columns each adapter position takes.
 * It asks LiveRecyclerFeedFragment.getSpanSizeForPosition, which gives 2 for banners and for
 * out-of-range positions and 1 for everything else.
 */
package com.ss.android.essay.module_live.feed.view;

import android.support.v7.widget.GridLayoutManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LiveFeedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public static ChangeQuickRedirect changeQuickRedirect;
    final LiveRecyclerFeedFragment fragment;

    LiveFeedSpanSizeLookup(LiveRecyclerFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5974, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5974, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // The answer follows the fragment's current items list, so spans change as soon as that
        // list is replaced.
        return fragment.getSpanSizeForPosition(position);
    }
}
