/*
 * Supplies the icon-and-label cells of a share-action grid from a private copy of a ShareItem
 * list. Both constructors copy the given items into the adapter's own list, so later changes to
 * the caller's list do not show up here; getCount, itemAt and getView all read that copy. getView
 * inflates either the layout passed to the constructor or the one from getItemLayout. It keeps the
 * looked-up child views in an ItemHolder stored as the view's tag, so recycled views skip
 * findViewById. Most methods first offer their call to PatchProxy and run their own body only when
 * no replacement is dispatched.
 */
package com.ss.android.essay.base.share.base.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.basemodel.essay.share.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class MoreItemAdapter extends BaseAdapter {

    /**
     * Static redirect handed to every PatchProxy check in this class; when a check succeeds for a
     * method's index, that method returns the dispatched value instead of running its own code.
     */
    public static ChangeQuickRedirect patchRedirect;
    private LayoutInflater inflater;
    private List<ShareItem> items = new ArrayList<>();
    /**
     * Layout resource for cells; 0 means none was given, and getView then falls back to
     * getItemLayout.
     */
    private int layoutRes = 0;

    /**
     * Child views of one inflated cell, kept as the cell's tag so a recycled view can be rebound
     * without searching its tree again.
     */
    private static class ItemHolder {
        public ImageView icon;
        public TextView label;

        private ItemHolder() {
        }
    }

    @Override
    public Object getItem(int position) {
        // Goes through itemAt, so an out-of-range position yields null rather than an exception.
        return itemAt(position);
    }

    public MoreItemAdapter(Context context, List<ShareItem> items) {
        this.inflater = LayoutInflater.from(context);
        // A null or empty list leaves the adapter empty, with a count of 0.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    public MoreItemAdapter(Context context, List<ShareItem> items, int layoutRes) {
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4927, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4927, new Class[0], Integer.TYPE)).intValue() : this.items.size();
    }

    public ShareItem itemAt(int pos) {
        // Positions below 0, or at or past the size, return null; with 3 items, itemAt(3) is null
        // and itemAt(2) is the last item.
        return PatchProxy.isSupport(new Object[]{new Integer(pos)}, this, patchRedirect, false, 4928, new Class[]{Integer.TYPE}, ShareItem.class) ? (ShareItem) PatchProxy.accessDispatch(new Object[]{new Integer(pos)}, this, patchRedirect, false, 4928, new Class[]{Integer.TYPE}, ShareItem.class) : (pos < 0 || pos >= this.items.size()) ? null : this.items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an id follows the slot rather than the item in it.
        return (long) pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pos), convertView, parent}, this, patchRedirect, false, 4929, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(pos), convertView, parent}, this, patchRedirect, false, 4929, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        }
        ItemHolder holder;
        if (convertView == null) {
            View itemView;
            // A layout given to the constructor takes precedence over the default one
            if (this.layoutRes > 0) {
                itemView = this.inflater.inflate(this.layoutRes, null, false);
            } else {
                itemView = this.inflater.inflate(getItemLayout(), null, false);
            }
            holder = new ItemHolder();
            holder.icon = (ImageView) itemView.findViewById(R.id.icon);
            holder.label = (TextView) itemView.findViewById(R.id.text);
            itemView.setTag(holder);
            convertView = itemView;
        } else {
            // A recycled view already carries the holder that was set when it was first inflated
            // here.
            holder = (ItemHolder) convertView.getTag();
        }
        // Unlike itemAt, this reads the list directly, so pos must lie between 0 and getCount() -
        // 1.
        ShareItem item = this.items.get(pos);
        // The icon is applied as the background resource and the title as a string resource id,
        // both taken from the item.
        holder.icon.setBackgroundResource(item.iconResId);
        holder.label.setText(item.titleResId);
        return convertView;
    }

    /**
     * Default cell layout used when no positive layout resource was given; a subclass can override
     * it to change that default.
     */
    public int getItemLayout() {
        return R.layout.detail_more_item;
    }
}
