/*
 * Turns a BannerRef feed item into one banner row for a RecyclerView-based feed. createViewHolder
 * inflates the banner layout and wraps it in a BannerCarouselView that gets the scroll listener.
 * bindViewHolder then hands that holder the banner list and the fragment. Each public method first
 * asks Robust's PatchProxy whether a loaded patch replaces it, and runs the body only when none
 * does.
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
import com.ss.android.essay.module_live.feed.view.banner.BannerCarouselView;

public class BannerCell extends BaseFeedCell {

    /**
     * Read by PatchProxy on each call; while it holds no patch for a method, that method's own
     * body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Passed to every BannerCarouselView this cell creates, so the carousel can report its
     * scrolling to the enclosing refresh layout.
     */
    private BannerSwipeRefreshLayout.BannerScrollListener listener;
    private BannerCarouselView holder;
    /**
     * Passed to the carousel on each bind, together with the banners.
     */
    private AbsFragment fragment;

    public BannerCell(FeedItem ref, BannerSwipeRefreshLayout.BannerScrollListener listener, AbsFragment fragment) {
        super(ref);
        this.listener = listener;
        this.fragment = fragment;
    }

    @Override
    public int getViewType() {
        // Differs from the 22 returned by the live cells, so banner rows are not given live-cell
        // holders.
        return 24;
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getViewHolderClass() {
        return BannerCarouselView.class;
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{context, inflater, parent}, this, changeQuickRedirect, false, 5839, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class))
            return (Pair) PatchProxy.accessDispatch(new Object[]{context, inflater, parent}, this, changeQuickRedirect, false, 5839, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class);
        // Without a context or inflater no view can be built, so the caller gets null instead of a
        // holder.
        if (context == null || inflater == null) {
            return null;
        }

        // With a null root, the layout's own root layout parameters are not applied, and parent is
        // not used at all.
        View itemView = inflater.inflate(R.layout.live_feed_banner_layout,null);
        BannerCarouselView bannerCarouselView = new BannerCarouselView(itemView, context, listener);
        return Pair.<View, RecyclerView.ViewHolder>create(itemView, bannerCarouselView);
    }

    @Override
    public boolean bindViewHolder(Object viewHolder) {
        if (PatchProxy.isSupport(new Object[]{viewHolder}, this, changeQuickRedirect, false, 5840, new Class[]{Object.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{viewHolder}, this, changeQuickRedirect, false, 5840, new Class[]{Object.class}, Boolean.TYPE);
        }
        // Any other holder type is refused with false and left untouched.
        if (viewHolder instanceof BannerCarouselView) {
            holder = (BannerCarouselView) viewHolder;
            // The cell's data is cast to BannerRef, so a cell built from any other FeedItem throws
            // ClassCastException here.
            holder.setBanners(((BannerRef) data).getBanners(),this.fragment);
            return true;
        }
        return false;
    }


}
