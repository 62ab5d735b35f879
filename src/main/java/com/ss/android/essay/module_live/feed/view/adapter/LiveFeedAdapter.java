/*
 * Turns FeedItem entries into list parts for a recycler feed, and pauses or resumes the playable
 * rows that are on screen. Each item's cellType picks its part: 1002 gives a BannerCell, 8 gives a
 * live-room part built by LiveServiceImpl2, and any other type gives none. createParts passes in
 * refreshListener, fragment, source and sourceType at the moment it builds a part, so
 * setRefreshListener only affects parts built after it is called. pauseVisibleItems and
 * resumeVisibleItems do nothing until setRecyclerView has supplied the list view.
 */
package com.ss.android.essay.module_live.feed.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.adapter.MultiPartListAdapter;
import com.ss.android.essay.baseview.feed.adapter.MultiPartViewAdapter;
import com.ss.android.essay.baseview.feed.item.PlayableItemHolder;
import com.ss.android.essay.baseview.feed.widget.BannerSwipeRefreshLayout;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.module_live.feed.model.BannerCell;
import com.ss.android.essay.module_live.service.LiveServiceImpl2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LiveFeedAdapter extends MultiPartListAdapter<FeedItem> {
    public static ChangeQuickRedirect patchRedirect;
    private Activity activity;
    private AbsFragment fragment;
    /**
     * One factory per adapter; every live-room part this adapter creates comes from it.
     */
    private LiveServiceImpl2 liveService = new LiveServiceImpl2();
    private RecyclerView recyclerView;
    private BannerSwipeRefreshLayout.BannerScrollListener refreshListener;
    /**
     * Passed unchanged, together with sourceType, into every live-room part.
     */
    private String source;
    private int sourceType;

    public LiveFeedAdapter(Activity activity, AbsFragment absFragment, String str, int i) {
        super(activity);
        this.activity = activity;
        this.source = str;
        this.sourceType = i;
        this.fragment = absFragment;
    }

    public void setRefreshListener(BannerSwipeRefreshLayout.BannerScrollListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Replaces the whole data set rather than merging, so rows from the previous list never
     * remain.
     */
    public void replaceData(List<FeedItem> list) {
        // When PatchProxy reports a redirect for this method, the call is dispatched there and the
        // body below is skipped; the same guard opens every method of these classes.
        if (PatchProxy.isSupport(new Object[]{list}, this, patchRedirect, false, 5873, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, patchRedirect, false, 5873, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Clearing must come first; adding before clearing would drop the new items too.
        clearData();
        addData((Collection) list);
    }

    @Override // com.ss.android.essay.baseview.feed.adapter.MultiPartListAdapter
    public List<MultiPartViewAdapter.Part> createParts(FeedItem feedItem) {
        if (PatchProxy.isSupport(new Object[]{feedItem}, this, patchRedirect, false, 5874, new Class[]{FeedItem.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{feedItem}, this, patchRedirect, false, 5874, new Class[]{FeedItem.class}, List.class);
        }
        // A null item or an unrecognised cellType returns this list empty, so that item adds no
        // rows.
        ArrayList arrayList = new ArrayList();
        if (feedItem != null) {
            // Example: cellType 1002 yields one BannerCell, 8 yields one live part, and 5 yields
            // an empty list.
            if (feedItem.cellType == 1002) {
                arrayList.add(new BannerCell(feedItem, this.refreshListener, this.fragment));
            } else if (feedItem.cellType == 8) {
                arrayList.add(this.liveService.createLiveFeedItem(feedItem, this.source, this.sourceType, this.fragment, 3));
            }
        }
        return arrayList;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Only children currently attached to the RecyclerView are visited, so holders that are
     * scrolled away or recycled are not paused.
     */
    public void pauseVisibleItems() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5875, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5875, new Class[0], Void.TYPE);
        } else if (this.recyclerView != null) {
            int childCount = this.recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    // Non-playable holders, such as banner rows, are skipped.
                    if (childViewHolder instanceof PlayableItemHolder) {
                        ((PlayableItemHolder) childViewHolder).pause();
                    }
                }
            }
        }
    }

    /**
     * Mirrors pauseVisibleItems over the same attached children, calling resume instead of pause.
     */
    public void resumeVisibleItems() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5876, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5876, new Class[0], Void.TYPE);
        } else if (this.recyclerView != null) {
            int childCount = this.recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof PlayableItemHolder) {
                        ((PlayableItemHolder) childViewHolder).resume();
                    }
                }
            }
        }
    }
}
