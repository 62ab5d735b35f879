/*
 * Follows the scroll of SameCityFragment's list and keeps the fragment's state up to date. On a
 * state change it records the new state, and when a staggered grid comes to rest at the top it
 * resets span assignments. On each scroll step it enables pull-to-refresh only when the first item
 * is fully visible and forwards the scroll to primaryPageCallback. While the recorded state is
 * dragging or settling, it also posts a LoadMoreEvent giving the direction on the default
 * EventBus. onScrolled depends on the scrollState that onScrollStateChanged stores.
 */
package com.ss.android.essay.base.feed.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.event.LoadMoreEvent;
import com.ss.android.essay.base.widget.EssayRecyclerView;

import de.greenrobot.event.EventBus;

public class FeedScrollListener extends RecyclerView.OnScrollListener {

    public static ChangeQuickRedirect patchRedirect;
    final SameCityFragment owner;

    FeedScrollListener(SameCityFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(newState)}, this, patchRedirect, false, 3631, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(newState)}, this, patchRedirect, false, 3631, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Only an EssayRecyclerView reaches the span reset; other views skip it but still record
        // the new state.
        if (recyclerView instanceof EssayRecyclerView) {
            int firstItem = ((EssayRecyclerView)recyclerView).getFirstVisiblePosition();
            if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Coming to idle at position 0 is the only case that makes the layout reassign
                // spans. The reset goes to the fragment's staggeredLayoutManager field, not to the
                // manager just checked.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstItem == 0) {
                    ((StaggeredGridLayoutManager) this.owner.staggeredLayoutManager).invalidateSpanAssignments();
                }
            }
        }
        // Stored on every state change so that the next onScrolled call sees the current state.
        this.owner.scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, patchRedirect, false, 3632, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, patchRedirect, false, 3632, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (this.owner.refreshLayout != null) {
            // Refresh is allowed only while item 0 is completely shown in linearLayoutManager;
            // scrolling it even partly out of view disables it.
            this.owner.refreshLayout.setEnabled(this.owner.linearLayoutManager.getFirstCompletelyVisibleItemPosition() == 0);
        }
        if (this.owner.primaryPageCallback != null) {
            this.owner.primaryPageCallback.onScrolled(recyclerView);
        }
        // While dragging or settling, report the scroll direction once it passes the threshold
        if (this.owner.scrollState == RecyclerView.SCROLL_STATE_DRAGGING || this.owner.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            LoadMoreEvent event = null;
            // The threshold is exclusive on both sides. With a threshold of 10, a dy of 11 posts
            // LoadMoreEvent(false), a dy of -11 posts LoadMoreEvent(true), and any dy from -10 to
            // 10 posts nothing.
            if (dy > this.owner.scrollThreshold) {
                event = new LoadMoreEvent(false);
            } else if (dy < (-this.owner.scrollThreshold)) {
                event = new LoadMoreEvent(true);
            }
            if (event != null) {
                EventBus.getDefault().post(event);
            }
        }
    }

}
