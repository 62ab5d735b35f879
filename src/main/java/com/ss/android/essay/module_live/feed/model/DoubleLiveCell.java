/*
 * Shows one LiveRef as a live room cell in the double-column layout. The constructor keeps the
 * item together with its tag, position and span count. createViewHolder passes those values to a
 * new LiveCell over the double-column layout. bindViewHolder binds the room and fragment to
 * whichever LiveCell the list hands back. Robust's PatchProxy may run a patched version of each
 * overridden method in place of its body.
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
import com.ss.android.essay.module_live.feed.view.banner.LiveCell;

public class DoubleLiveCell extends BaseFeedCell {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The same object given to super, kept here already cast so bind needs no cast.
     */
    private final LiveRef ref;
    private final String tag;
    private final int position;
    private final int spanCount;
    /**
     * Points to the last holder created or bound by this cell.
     */
    private LiveCell viewHolder;
    private AbsFragment fragment;

    public DoubleLiveCell(FeedItem ref, String tag, int position, AbsFragment fragment, int spanCount) {
        super(ref);
        // The constructor casts eagerly, so passing any FeedItem that is not a LiveRef fails here
        // with ClassCastException.
        this.ref = (LiveRef) ref;
        this.tag = tag;
        this.position = position;
        this.spanCount = spanCount;
        this.fragment = fragment;
    }

    @Override
    public int getViewType() {
        // Same value as SingleLiveCell returns.
        return 22;
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getViewHolderClass() {
        return LiveCell.class;
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{context, inflater, parent}, this, changeQuickRedirect, false, 5843, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class))
            return (Pair) PatchProxy.accessDispatch(new Object[]{context, inflater, parent}, this, changeQuickRedirect, false, 5843, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class);
        // No view can be inflated without both of these, so null is returned.
        if (context == null || inflater == null) {
            return null;
        }

        View itemView = inflater.inflate(R.layout.item_part_live_cell_in_double,null);
        // Position, tag and span count are fixed when the holder is built; a later bind supplies
        // only the ref and fragment.
        viewHolder = new LiveCell(context,itemView,position,tag,spanCount);
        return Pair.<View, RecyclerView.ViewHolder>create(itemView, viewHolder);
    }

    @Override
    public boolean bindViewHolder(Object viewHolder) {
        if (PatchProxy.isSupport(new Object[]{viewHolder}, this, changeQuickRedirect, false, 5844, new Class[]{Object.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{viewHolder}, this, changeQuickRedirect, false, 5844, new Class[]{Object.class}, Boolean.TYPE);
        }
        // A holder of another type is refused with false.
        if (viewHolder instanceof LiveCell) {
            LiveCell holder = (LiveCell) viewHolder;
            holder.bind(ref, fragment);
            this.viewHolder = holder;
            return true;
        }
        return false;
    }


}
