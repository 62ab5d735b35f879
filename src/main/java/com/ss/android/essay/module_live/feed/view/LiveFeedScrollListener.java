/*
 * Passes scroll events from the live feed's RecyclerView to the LiveRecyclerFeedFragment that
 * created it. State changes are stored in the fragment's scrollState field. Each scroll reports
 * the first visible position, the visible count and the adapter's total to onVisibleItemsChanged.
 * The fragment registers its single instance in setupAdapter, after the adapter exists, so the
 * adapter's item count can be read here.
 */
package com.ss.android.essay.module_live.feed.view;

import android.support.v7.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.widget.EssayRecyclerView;

public class LiveFeedScrollListener extends RecyclerView.OnScrollListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final LiveRecyclerFeedFragment fragment;

    LiveFeedScrollListener(LiveRecyclerFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // When PatchProxy reports a redirect, the call goes through changeQuickRedirect and the
        // stored state is not updated.
        if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 5972, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 5972, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // newState is one of RecyclerView's SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or
        // SCROLL_STATE_SETTLING values.
        fragment.scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem;
        int visibleItemCount;
        if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 5973, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 5973, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Only EssayRecyclerView exposes these two values; any other RecyclerView reports 0 for
        // both, so the fragment sees an empty window at the top.
        if (recyclerView instanceof EssayRecyclerView) {
            firstVisibleItem = ((EssayRecyclerView) recyclerView).getFirstVisiblePosition();
        } else {
            firstVisibleItem = 0;
        }
        if (recyclerView instanceof EssayRecyclerView) {
            visibleItemCount = ((EssayRecyclerView) recyclerView).getVisibleItemCount();
        } else {
            visibleItemCount = 0;
        }
        fragment.onVisibleItemsChanged(firstVisibleItem, visibleItemCount, fragment.adapter.getItemCount());
    }
}
