/*
 * Wraps an ad feed item as a list cell of type 23 whose holder is AdFeedViewHolder. The
 * constructor stores the display settings it receives, and createViewHolder passes them into each
 * new holder it inflates. bindViewHolder hands the feed item and the action handler's bind option
 * to a matching holder. It reports false when the content is not an EssayAd or the holder has
 * another type.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.content.Context;
import android.graphics.ColorFilter;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.adapter.AdFeedViewHolder;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;
import com.ss.android.image.ImageLoadOptions;

public class AdPart extends BaseFeedCell {
    public static ChangeQuickRedirect patchRedirect;
    private final FeedActionHandler actionHandler;
    /**
     * Set only when the item's content is an EssayAd, otherwise it stays null.
     */
    private EssayAd ad;
    private final ColorFilter colorFilter;
    private final boolean enableLoad;
    private FeedAdapterHost host;
    private final ImageLoadOptions imageLoader;
    private final int itemSpacing;
    private final PowerManager.WakeLock wakeLock;

    AdPart(FeedItem item, FeedAdapterHost host, int itemSpacing, ColorFilter colorFilter, PowerManager.WakeLock wakeLock, ImageLoadOptions imageLoader, FeedActionHandler actionHandler, boolean enableLoad) {
        super(item);
        this.host = host;
        this.colorFilter = colorFilter;
        this.itemSpacing = itemSpacing;
        this.wakeLock = wakeLock;
        this.imageLoader = imageLoader;
        this.actionHandler = actionHandler;
        this.enableLoad = enableLoad;
        if (this.feedItem.content instanceof EssayAd) {
            this.ad = (EssayAd) this.feedItem.content;
        }
    }

    @Override // com.ss.android.essay.baseview.feed.cell.BaseFeedCell
    public int getItemType() {
        // Item type constant that pairs this cell with AdFeedViewHolder; another cell returning 23
        // would share holders with this one.
        return 23;
    }

    @Override // com.ss.android.essay.baseview.feed.cell.BaseFeedCell
    public Class<? extends RecyclerView.ViewHolder> getHolderClass() {
        return AdFeedViewHolder.class;
    }

    @Override // com.ss.android.essay.baseview.feed.cell.BaseFeedCell
    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup container) {
        if (PatchProxy.isSupport(new Object[]{context, layoutInflater, container}, this, patchRedirect, false, 4058, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context, layoutInflater, container}, this, patchRedirect, false, 4058, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class);
        } else if (context == null || layoutInflater == null) {
            return null;
        } else {
            View view = layoutInflater.inflate(R.layout.pager_ad_item, container, false);
            // The trailing 1 is passed through to AdFeedViewHolder unchanged.
            return Pair.create(view, new AdFeedViewHolder(context, view, this.host, this.itemSpacing, this.colorFilter, this.wakeLock, this.imageLoader, this.enableLoad, 1));
        }
    }

    @Override // com.ss.android.essay.baseview.feed.cell.BaseFeedCell
    public boolean bindViewHolder(Object viewHolder) {
        if (PatchProxy.isSupport(new Object[]{viewHolder}, this, patchRedirect, false, 4059, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{viewHolder}, this, patchRedirect, false, 4059, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        }
        // The content type is checked again at bind time, because the holder may come from any
        // cell that shares this item type.
        if (!(this.feedItem.content instanceof EssayAd) || !(viewHolder instanceof AdFeedViewHolder)) {
            return false;
        }
        ((AdFeedViewHolder) viewHolder).bind(this.feedItem, this.actionHandler.getBindOption(), false);
        return true;
    }
}
