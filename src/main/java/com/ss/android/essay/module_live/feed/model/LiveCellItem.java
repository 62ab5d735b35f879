/*
 * Feed cell for a single live room in the feed list. It keeps the room's LiveRef plus the
 * category, position and column count given at construction. createView inflates the cell layout
 * and builds a LiveRoomViewHolder from those values. bindViewHolder later passes the room and
 * fragment to whichever LiveRoomViewHolder the list supplies, which may be one that was built for
 * another cell.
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
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.view.banner.LiveRoomViewHolder;

public class LiveCellItem extends BaseFeedCell {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Same object as the feed item passed to super, cast once here; the constructor throws
     * ClassCastException for a feed item that is not a LiveRef.
     */
    private final LiveRef item;
    private final String category;
    private final int columnCount;
    private final int position;
    /**
     * Most recent holder this cell created or bound.
     */
    private LiveRoomViewHolder cellHolder;
    private AbsFragment fragment;

    public LiveCellItem(FeedItem feedItem, String category, int position, AbsFragment fragment, int columnCount) {
        super(feedItem);
        this.item = (LiveRef) feedItem;
        this.category = category;
        this.position = position;
        this.columnCount = columnCount;
        this.fragment = fragment;
    }

    @Override
    public int getViewType() {
        // 22 marks live room cells, distinct from the 24 used by banner cells.
        return 22;
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getViewHolderClass() {
        return LiveRoomViewHolder.class;
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{context, inflater, parent}, this, quickRedirect, false, 6636, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context, inflater, parent}, this, quickRedirect, false, 6636, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class);
        } else if (context != null && inflater != null) {
            View view = inflater.inflate(R.layout.item_part_live_cell_in_double, null);
            // Position, category and column count reach the holder only through this constructor;
            // bindViewHolder passes just the room and the fragment.
            this.cellHolder = new LiveRoomViewHolder(context, view, this.position, this.category, this.columnCount);
            return Pair.create(view, this.cellHolder);
        } else {
            // A missing context or inflater yields null instead of a view pair.
            return null;
        }
    }

    @Override
    public boolean bindViewHolder(Object viewHolder) {
        if (PatchProxy.isSupport(new Object[]{viewHolder}, this, quickRedirect, false, 6637, new Class[]{Object.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{viewHolder}, this, quickRedirect, false, 6637, new Class[]{Object.class}, Boolean.TYPE);
        } else if (viewHolder instanceof LiveRoomViewHolder) {
            LiveRoomViewHolder holder = (LiveRoomViewHolder) viewHolder;
            // Any holder of this class is accepted, including one created by a different
            // LiveCellItem.
            holder.bind(this.item, this.fragment);
            this.cellHolder = holder;
            return true;
        } else {
            return false;
        }
    }
}
