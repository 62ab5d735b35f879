/*
 * Feed cell that shows a carousel of banners inside the live feed list. The list asks it for a
 * view type and holder class. It calls createView to inflate the layout and build a BannerCarousel
 * wired to the refresh listener. It then calls bindViewHolder to hand that carousel the fragment
 * and the banners carried by the cell's feed item, which must be a BannerRef.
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
import com.ss.android.essay.baseview.feed.widget.BannerSwipeRefreshLayout;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.view.banner.BannerCarousel;

public class BannerFeedItem extends BaseFeedCell {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Last carousel this cell was bound to; it is set only in bindViewHolder.
     */
    private BannerCarousel bannerHolder;
    private BannerSwipeRefreshLayout.OnBannerAttachListener refreshListener;
    private AbsFragment fragment;

    public BannerFeedItem(FeedItem feedItem, BannerSwipeRefreshLayout.OnBannerAttachListener refreshListener, AbsFragment fragment) {
        super(feedItem);
        this.refreshListener = refreshListener;
        this.fragment = fragment;
    }

    @Override
    public int getViewType() {
        // View type 24 keeps banner rows apart from live room rows, which use 22 in LiveCellItem,
        // so holders of one kind are not handed to the other.
        return 24;
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getViewHolderClass() {
        return BannerCarousel.class;
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{context, inflater, parent}, this, quickRedirect, false, 6649, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context, inflater, parent}, this, quickRedirect, false, 6649, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class);
        } else if (context != null && inflater != null) {
            // Inflated with a null parent, so the view is not attached here; the caller receives
            // it in the Pair together with its holder.
            View view = inflater.inflate(R.layout.live_feed_banner_layout, null);
            return Pair.create(view, new BannerCarousel(view, context, this.refreshListener));
        } else {
            return null;
        }
    }

    @Override
    public boolean bindViewHolder(Object viewHolder) {
        if (PatchProxy.isSupport(new Object[]{viewHolder}, this, quickRedirect, false, 6650, new Class[]{Object.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{viewHolder}, this, quickRedirect, false, 6650, new Class[]{Object.class}, Boolean.TYPE);
        } else if (viewHolder instanceof BannerCarousel) {
            this.bannerHolder = (BannerCarousel) viewHolder;
            // The cast assumes the feed item given to the constructor is a BannerRef, as
            // BannerPresenter inserts; any other feed item type throws ClassCastException here.
            this.bannerHolder.setBanners(((BannerRef) this.feedItem).getBanners(), this.fragment);
            return true;
        } else {
            // Returning false reports that the holder was not a BannerCarousel and nothing was
            // bound.
            return false;
        }
    }
}
