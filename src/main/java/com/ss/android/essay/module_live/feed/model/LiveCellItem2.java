/*
 * Adapts one live-room feed item to a RecyclerView row. The constructor casts the wrapped FeedItem
 * to LiveRef, createViewHolder inflates the row layout and wraps it in a LiveTitleViewHolder, and
 * bindViewHolder fills a LiveTitleViewHolder with that LiveRef and the owning fragment; both
 * methods store the holder they last handled in cellHolder.
 */
package com.ss.android.essay.module_live.feed.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.view.banner.LiveRoomViewHolder;
import com.ss.android.essay.module_live.feed.view.banner.LiveTitleViewHolder;

public class LiveCellItem2 extends BaseFeedCell {
    /**
     * Patch dispatcher that PatchProxy consults; while it is null each guarded method runs its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final LiveRef liveRef;
    private final String sourceTag;
    private final int position;
    private final int displayMode;
    private AbsFragment fragment;
    private LiveTitleViewHolder cellHolder;

    public LiveCellItem2(FeedItem feedItem, String sourceTag, int position, AbsFragment fragment, int displayMode) {
        super(feedItem);
        // Throws ClassCastException unless the item is a LiveRef, so only live-room items may be
        // wrapped in this cell.
        liveRef = (LiveRef) feedItem;
        this.sourceTag = sourceTag;
        this.position = position;
        this.displayMode = displayMode;
        this.fragment = fragment;
    }

    @Override public int getViewType() {
        return 22;
    }

    @Override public Class<? extends RecyclerView.ViewHolder> getViewHolderClass() {
        return LiveRoomViewHolder.class;
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        // If a replacement is registered for this method, PatchProxy runs it and its result is
        // returned instead of the code below; the other PatchProxy.isSupport guards in these files
        // work the same way.
        if (PatchProxy.isSupport(new Object[]{context, inflater, parent}, this, changeQuickRedirect, false, 6645, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context, inflater, parent}, this, changeQuickRedirect, false, 6645, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class);
        }
        // Without a context or an inflater no row can be built, so null is returned instead of a
        // pair.
        if (context == null || inflater == null) {
            return null;
        }
        View itemView = inflater.inflate(R.layout.item_part_live_cell_in_single, null);
        // position, sourceTag and displayMode are fixed at construction, so every holder built
        // here carries the values this cell was created with.
        cellHolder = new LiveTitleViewHolder(context, itemView, position, sourceTag, displayMode);
        return Pair.create(itemView, cellHolder);
    }

    @Override public boolean bindViewHolder(Object holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 6646, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 6646, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        }
        // Any other holder type returns false to report that nothing was bound; a successful bind
        // also repoints cellHolder at the recycled holder.
        if (holder instanceof LiveTitleViewHolder) {
            LiveTitleViewHolder viewHolder = (LiveTitleViewHolder) holder;
            viewHolder.bind(liveRef, fragment);
            cellHolder = viewHolder;
        } else {
            return false;
        }
        return true;
    }
}
