/*
 * Adapts a private copy of a ChannelItem list to a ListView, using one row layout for every
 * position. getView hands off to bindView, which inflates channel_list_item only when no recycled
 * view is offered. bindView keeps a ChannelViewHolder in the view's tag and rebinds it to the item
 * at that position. When the list moves a row to its scrap heap, onMovedToScrapHeap calls the
 * holder's onRecycled, which for ChannelViewHolder logs how long the row was shown.
 */
package com.ss.android.essay.base.channel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.baseview.feed.holder.FeedViewHolder;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter
        implements AbsListView.RecyclerListener
{
    public static ChangeQuickRedirect changeRedirect;
    private Context context;
    /**
     * Never reassigned; setItems refills it in place, so getCount and bindView read the latest
     * copy.
     */
    private List<ChannelItem> items = new ArrayList<>();
    private int mode;
    private boolean compact;

    @Override
    public Object getItem(int position) {
        return getChannelItem(position);
    }

    public ChannelAdapter(Context context, boolean compact, int mode)
    {
        this.context = context;
        this.mode = mode;
        this.compact = compact;
    }

    /**
     * items must not be null. It is copied into the adapter's own list, so later changes by
     * the caller are not seen until setItems is called again.
     */
    public void setItems(List<ChannelItem> items)
    {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeRedirect, false, 497, new Class[]{List.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{items}, this, changeRedirect, false, 497, new Class[]{List.class}, Void.TYPE);
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        // notifyDataSetChanged makes the list query getCount and getView again, so rows showing
        // old items are rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount()
    {
        // A single view type means every convertView handed back is a channel_list_item row, which
        // the tag cast in bindView depends on.
        return 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public int getCount()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 498, new Class[0], Integer.TYPE))
            return ((Integer)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 498, new Class[0], Integer.TYPE)).intValue();
        if (this.items != null)
        {
            return this.items.size();
        }
        return 0;
    }

    public ChannelItem getChannelItem(int position) {
        return PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeRedirect, false, 499, new Class[]{Integer.TYPE}, ChannelItem.class) ? (ChannelItem)PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeRedirect, false, 499, new Class[]{Integer.TYPE}, ChannelItem.class) : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when setItems reorders the list and do not identify a
        // channel.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return PatchProxy.isSupport(new Object[]{new Integer(position), view, viewGroup}, this, changeRedirect, false, 500, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class) ? (View)PatchProxy.accessDispatch(new Object[]{new Integer(position), view, viewGroup}, this, changeRedirect, false, 500, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class) : bindView(position, view, viewGroup);
    }

    private View bindView(int position, View view, ViewGroup viewGroup)  {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), view, viewGroup}, this, changeRedirect, false, 501, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View)PatchProxy.accessDispatch(new Object[]{new Integer(position), view, viewGroup}, this, changeRedirect, false, 501, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        }
        ChannelItem channelItem = this.items.get(position);
        ChannelViewHolder channelViewHolder;
        // A null view means the list has no row to recycle; the holder is created once per
        // inflated row and then reused through the tag.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.channel_list_item, viewGroup, false);
            channelViewHolder = new ChannelViewHolder(this.context, view);
            view.setTag(channelViewHolder);
        } else {
            channelViewHolder = (ChannelViewHolder)view.getTag();
        }
        // True only for the final row: with 5 items, position 4 gives 4 + 1 == 5. bindItem
        // receives it as its second argument.
        boolean bool = position + 1 == getCount();
        channelViewHolder.bindItem(channelItem, bool);

        return view;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeRedirect, false, 502, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeRedirect, false, 502, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Rows whose tag is not a FeedViewHolder are ignored; ChannelViewHolder qualifies, so its
        // stay time is reported when its row is scrapped.
        Object tag = view.getTag();
        if ((tag instanceof FeedViewHolder))
            ((FeedViewHolder)tag).onRecycled();
    }
}
