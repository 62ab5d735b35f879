/*
 * Feed cell for an item's operation bar. It reports view type 8 and the OperationBarHolder class,
 * and it creates that holder around a freshly inflated item_part_essay_operation_bar view. Later
 * it binds the FeedItem it was built with into whatever holder it is given, provided that holder
 * is an OperationBarHolder.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.adapter.multipart.OperationBarHolder;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;

public final class OperationBarItem extends BaseFeedCell {
    public static ChangeQuickRedirect changeRedirect;

    OperationBarItem(FeedItem feedItem) {
        super(feedItem);
    }

    @Override
    public int getItemViewType() {
        return 8;
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getViewHolderClass() {
        return OperationBarHolder.class;
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{context, inflater, parent}, this, changeRedirect, false, 3974, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context, inflater, parent}, this, changeRedirect, false, 3974, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class);
        } else if (context == null || inflater == null) {
            return null;
        } else {
            // Inflating with attachToRoot false leaves the view detached so the RecyclerView can
            // attach it, while parent still supplies the layout params.
            View itemView = inflater.inflate(R.layout.item_part_essay_operation_bar, parent, false);
            return Pair.create(itemView, new OperationBarHolder(context, itemView));
        }
    }

    @Override
    public boolean bindViewHolder(Object holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, changeRedirect, false, 3975, new Class[]{Object.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{holder}, this, changeRedirect, false, 3975, new Class[]{Object.class}, Boolean.TYPE);
        } else if (!(holder instanceof OperationBarHolder)) {
            return false;
        } else {
            ((OperationBarHolder) holder).bindData(feedItem);
            return true;
        }
    }
}
