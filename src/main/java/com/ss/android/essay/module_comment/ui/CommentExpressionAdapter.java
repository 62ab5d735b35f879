/*
 * Feeds a RecyclerView with expression thumbnails, one ExpressionViewHolder per item. The adapter
 * keeps its own list, which updateItems replaces or extends and then redraws in full. Binding a
 * row sets a chosen mark, a click handler that reports the row's position and item to the
 * adapter's OnItemClickListener, and an image request that is rebuilt only when the thumbnail URI
 * changes. Whenever the last row is bound, the OnLastItemBoundListener is called, which gives the
 * owner a point to fetch another page and append it.
 */
package com.ss.android.essay.module_comment.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.model.ExpressionItem;

import java.util.ArrayList;
import java.util.List;

public class CommentExpressionAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnLastItemBoundListener lastItemListener;
    /**
     * Owned by the adapter: updateItems copies elements in with addAll, so the caller's list is
     * never held or changed here.
     */
    List<ExpressionItem> items = new ArrayList<>();
    private RecyclerView recyclerView;

    private class ExpressionViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public View.OnClickListener clickListener;
        /**
         * URI last handed to the image controller for this holder; each bind compares against it
         * to skip reloading the same thumbnail.
         */
        Uri imageUri;
        public SimpleDraweeView imageView;
        public View chooseIcon;

        public ExpressionViewHolder(View itemView) {
            super(itemView);
            this.imageView = (SimpleDraweeView)itemView.findViewById(R.id.img_expression);
            this.chooseIcon = itemView.findViewById(R.id.iv_choose);
        }

        /**
         * A null item, such as the null getItem returns for a position past the end, leaves the
         * holder's views and click listener as they were.
         */
        public void bind(final ExpressionItem item, final int position, final OnItemClickListener listener) {
            if (PatchProxy.isSupport(new Object[]{item,new Integer(position),listener},this,changeQuickRedirect,false,6234,new Class[]{ExpressionItem.class, int.class, OnItemClickListener.class},Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{item,new Integer(position),listener},this,changeQuickRedirect,false,6234,new Class[]{ExpressionItem.class, int.class, OnItemClickListener.class},Void.TYPE);
            }else if (item != null) {
                // A new listener per bind captures this position and item, so a recycled holder
                // reports the row it now shows, not the one it showed before.
                this.clickListener = new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6095, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6095, new Class[]{View.class}, Void.TYPE);
                        } else if (listener != null) {
                            listener.onItemClick(position, item);
                        }
                    }
                };
                // The choose mark shows only for chosen items.
                this.chooseIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                Uri uri = Uri.parse(item.getThumbUrl());
                // The image controller is rebuilt only when the URI differs from the one last
                // bound, so binding the same image again does not reload it.
                this.imageView.setOnClickListener(this.clickListener);
                if (this.imageUri == null || !this.imageUri.equals(uri)) {
                    // setOldController lets Fresco reuse the view's current controller rather than
                    // build a fresh one, and auto-play starts animated thumbnails once they load.
                    this.imageView.setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(uri).setOldController(this.imageView.getController()).build());
                    this.imageUri = uri;
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ExpressionItem item);
    }

    public interface OnLastItemBoundListener {
        void onLastItemBound();
    }

    public CommentExpressionAdapter(Context context, RecyclerView rv) {
        this.context = context;
        this.recyclerView = rv;
    }

    public void setOnLastItemBoundListener(OnLastItemBoundListener listener) {
        this.lastItemListener = listener;
    }

    /**
     * A null list is ignored. With isAppend false the old items are dropped first: with 30 items
     * held, appending 20 gives 50, while replacing with 20 gives 20. Either way the whole list is
     * redrawn.
     */
    public void updateItems(List<ExpressionItem> items, boolean isAppend) {
        if (PatchProxy.isSupport(new Object[]{items, new Byte(isAppend ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6088, new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items, new Byte(isAppend ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6088, new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
        } else if (items != null) {
            if (!isAppend) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public ExpressionItem getItem(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)},this,changeQuickRedirect,false,6089,new Class[]{Integer.TYPE},ExpressionItem.class)){
            return (ExpressionItem) PatchProxy.accessDispatch(new Object[]{new Integer(i)},this,changeQuickRedirect,false,6089,new Class[]{Integer.TYPE},ExpressionItem.class);
        }
        // An index at or past the end yields null rather than an exception, which bind treats as
        // nothing to show; the index must not be negative.
        return (this.items == null || i >= this.items.size()) ? null : this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id changes whenever items before it are
        // added or removed.
        return (long) i;
    }

    @Override
    public int getItemCount() {
        if (PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,6090,new Class[0],Integer.TYPE)){
            return ((Integer) PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,6090,new Class[0],Integer.TYPE)).intValue();
        }
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Same count as getItemCount; onBindViewHolder uses it to find the last position.
     */
    public int getSize() {
        if (PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,6091,new Class[0],Integer.TYPE)){
            return ((Integer) PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,6091,new Class[0],Integer.TYPE)).intValue();
        }
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (PatchProxy.isSupport(new Object[]{viewGroup, new Integer(type)}, this, changeQuickRedirect, false, 6092, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{viewGroup, new Integer(type)}, this, changeQuickRedirect, false, 6092, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        }
        // attachToRoot is false, so the parent's layout params apply but RecyclerView itself adds
        // the view.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_select_comment_expression, viewGroup, false);
        if (view != null) {
            return new ExpressionViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (PatchProxy.isSupport(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 6093, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 6093, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Holders that are not ExpressionViewHolder are skipped for binding but still take part in
        // the last-row check below.
        if (viewHolder instanceof ExpressionViewHolder) {
            ((ExpressionViewHolder) viewHolder).bind(getItem(position), position, this.itemClickListener);
        }
        // Fires every time the last row is bound, including rebinds on scroll or after
        // notifyDataSetChanged; with 50 items, binding position 49 calls it. Listeners must
        // therefore tolerate repeat calls, and after an append the new last position becomes the
        // trigger.
        if (this.lastItemListener != null && position == getSize() - 1) {
            this.lastItemListener.onLastItemBound();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
