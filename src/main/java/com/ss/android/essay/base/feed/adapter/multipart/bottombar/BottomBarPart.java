/*
 * Wraps a feed item's bottom bar as a list cell of type 5 whose holder is BottomShareBar. The
 * constructor stores comment, listener, size and tracking settings, and takes the item id from the
 * essay when there is one. createViewHolder inflates the bottom bar layout and gives all of those
 * values to a new BottomShareBar. bindViewHolder then pushes the feed item and the enabled flag
 * into it and remembers the holder for getHolder.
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
import com.ss.android.essay.base.feed.adapter.multipart.EssayBottomBarHolder;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;
import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;

public final class BottomBarPart extends BaseFeedCell {
    public static ChangeQuickRedirect patchRedirect;
    private final CommentController cellItem;
    private final boolean enabled;
    private int heightLimit;
    /**
     * Last holder this cell was bound to; it is null until bindViewHolder succeeds.
     */
    private EssayBottomBarHolder holder;
    /**
     * Stays 0 when the feed item has no essay, and is passed to BottomShareBar as created.
     */
    private long itemId;
    private final String label;
    private final FeedAdapterHost listener;
    private FeedItemCallback trackInfo;
    private int widthLimit;

    BottomBarPart(FeedItem item, CommentController cellItem, FeedAdapterHost listener, String label, boolean enabled, int widthLimit, FeedItemCallback trackInfo, int heightLimit) {
        super(item);
        this.cellItem = cellItem;
        this.listener = listener;
        this.label = label;
        this.enabled = enabled;
        this.widthLimit = widthLimit;
        this.heightLimit = heightLimit;
        // The item's essay may be null, so the id is read only when it is present.
        if (item.essay != null) {
            this.itemId = item.essay.mItemId;
        }
        this.trackInfo = trackInfo;
    }

    @Override // com.ss.android.essay.baseview.feed.cell.BaseFeedCell
    public int getItemType() {
        // Item type constant that pairs this cell with BottomShareBar holders.
        return 5;
    }

    @Override // com.ss.android.essay.baseview.feed.cell.BaseFeedCell
    public Class<? extends RecyclerView.ViewHolder> getHolderClass() {
        return BottomShareBar.class;
    }

    @Override // com.ss.android.essay.baseview.feed.cell.BaseFeedCell
    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup container) {
        if (PatchProxy.isSupport(new Object[]{context, layoutInflater, container}, this, patchRedirect, false, 3933, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context, layoutInflater, container}, this, patchRedirect, false, 3933, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class);
        }
        // Unlike AdPart, there is no null check here, so a null inflater throws.
        View view = layoutInflater.inflate(R.layout.item_part_essay_bottom_bar, container, false);
        return Pair.create(view, new BottomShareBar(context, view, this.cellItem, this.listener, this.label, this.widthLimit, this.trackInfo, this.heightLimit, this.itemId));
    }

    @Override // com.ss.android.essay.baseview.feed.cell.BaseFeedCell
    public boolean bindViewHolder(Object viewHolder) {
        if (PatchProxy.isSupport(new Object[]{viewHolder}, this, patchRedirect, false, 3934, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{viewHolder}, this, patchRedirect, false, 3934, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        }
        // Any other holder type is refused and leaves the stored holder unchanged.
        if (!(viewHolder instanceof BottomShareBar)) {
            return false;
        }
        this.holder = (BottomShareBar) viewHolder;
        // The enabled flag from construction is reapplied on every bind, since a recycled holder
        // may have been set up for another item.
        this.holder.updateData(this.feedItem, this.enabled);
        return true;
    }

    /**
     * Returns the holder from the most recent successful bind, or null before the first one.
     */
    public EssayBottomBarHolder getHolder() {
        return this.holder;
    }
}
