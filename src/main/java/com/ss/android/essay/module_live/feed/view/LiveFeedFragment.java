/*
 * Lays out the live feed as a two-column grid on top of the inherited feed fragment. initViews
 * finds the EssayRecyclerView, and initArguments then creates the LiveSectionAdapter and attaches
 * it, a scroll listener and the grid from createLayoutManager, so initViews must come first. The
 * inherited feedItems list is the shared data: notifyFeedChanged pushes it into the adapter, and
 * the span lookup reads it directly so BannerRef items take a full row. Scrolling reports its
 * state and visible range back to inherited members for preloading, and visibility callbacks
 * resume or pause the adapter's visible holders.
 */
package com.ss.android.essay.module_live.feed.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.base.widget.EssayRecyclerView;
import com.ss.android.essay.baseview.feed.widget.GridDividerDecoration;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.BannerRef;
import com.ss.android.essay.module_live.feed.view.adapter.LiveSectionAdapter;

public class LiveFeedFragment extends com.ss.android.essay.module_live.feed.view.banner.LiveFeedFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    private EssayRecyclerView recyclerView;
    private LiveSectionAdapter adapter;
    /**
     * Registered in initArguments after the adapter is created, so adapter is non-null whenever
     * onScrolled runs.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(scrollState)}, this, changeQuickRedirect, false, 6702, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(scrollState)}, this, changeQuickRedirect, false, 6702, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // Only the latest state is kept, overwriting the inherited scrollState field.
            LiveFeedFragment.this.scrollState = scrollState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleCount = 0;
            if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 6703, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 6703, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                return;
            }
            // For a plain RecyclerView both values stay 0, so preload is asked about first
            // position 0 with no visible items.
            int firstVisible = recyclerView instanceof EssayRecyclerView ? ((EssayRecyclerView) recyclerView).getFirstVisiblePosition() : 0;
            if (recyclerView instanceof EssayRecyclerView) {
                visibleCount = ((EssayRecyclerView) recyclerView).getVisibleItemCount();
            }
            // Example: 20 rows, first visible row 14 and 4 rows on screen gives
            // onScrollPreload(14, 4, 20).
            LiveFeedFragment.this.onScrollPreload(firstVisible, visibleCount, LiveFeedFragment.this.adapter.getItemCount());
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_feed_live;
    }

    @Override
    public void clearFeedItems() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6669, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6669, new Class[0], Void.TYPE);
        } else if (this.adapter != null) {
            this.adapter.clearItems();
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyFeedChanged() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6670, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6670, new Class[0], Void.TYPE);
        } else if (this.adapter != null) {
            // The adapter gets the whole inherited feedItems list, and getItemSpanSize reads that
            // same list, so span sizes match rows only while the two agree.
            this.adapter.setItems(this.feedItems);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageSwitched(int page) {
        if (PatchProxy.isSupport(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 6671, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 6671, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // The page number is turned into its first adapter position by getPositionPage before
            // the list jumps there.
            this.recyclerView.setSelection(getPositionPage(page));
        }
    }

    @Override
    public int getPageOfPosition(int position) {
        // Delegates to the adapter; -1 means there is no adapter yet, not a real page.
        return PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6672, new Class[]{Integer.TYPE}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6672, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue() : this.adapter != null ? this.adapter.getPageForPosition(position) : -1;
    }

    @Override
    public int getPositionPage(int page) {
        // Inverse mapping of getPageOfPosition, with the same -1 result before the adapter exists.
        return PatchProxy.isSupport(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 6673, new Class[]{Integer.TYPE}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 6673, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue() : this.adapter != null ? this.adapter.getPositionForPage(page) : -1;
    }

    @Override
    public void initViews(View contentView) {
        if (PatchProxy.isSupport(new Object[]{contentView}, this, changeQuickRedirect, false, 6674, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{contentView}, this, changeQuickRedirect, false, 6674, new Class[]{View.class}, Void.TYPE);
        } else if (contentView != null) {
            super.initViews(contentView);
            this.recyclerView = (EssayRecyclerView) contentView.findViewById(R.id.recycler_view);
            // Frame-rate tracking is switched on and its readings go to the inherited fpsListener.
            this.recyclerView.setFpsSwitch(true);
            this.recyclerView.setFpsListener(this.fpsListener);
        }
    }

    @Override
    public void initArguments() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6675, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6675, new Class[0], Void.TYPE);
            return;
        }
        super.initArguments();
        // The adapter is built from getCategoryTag() and the inherited mixType, after
        // super.initArguments has run.
        this.adapter = new LiveSectionAdapter(getActivity(), this, getCategoryTag(), this.mixType);
        this.adapter.setRefreshListener(this.bannerRefreshListener);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        // createLayoutManager also adds a divider decoration to recyclerView, so each extra call
        // stacks another divider.
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter.setRecyclerView(this.recyclerView);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6676, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6676, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Holders are resumed only while the user can see this fragment; adapter is used here
        // without a null check, so initArguments must have run first.
        if (getUserVisibleHintCompat()) {
            this.adapter.resumeVisibleHolders();
        }
    }

    @Override
    public void onPrimaryPageSet() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6677, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6677, new Class[0], Void.TYPE);
            return;
        }
        super.onPrimaryPageSet();
        // Becoming the primary page resumes visible holders only if the fragment is user-visible,
        // while onPrimaryPageUnset pauses them whenever the adapter exists.
        if (this.adapter != null && getUserVisibleHintCompat()) {
            this.adapter.resumeVisibleHolders();
        }
    }

    @Override
    public void onPrimaryPageUnset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6678, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6678, new Class[0], Void.TYPE);
            return;
        }
        super.onPrimaryPageUnset();
        if (this.adapter != null) {
            this.adapter.pauseVisibleHolders();
        }
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6679, new Class[0], RecyclerView.LayoutManager.class)) {
            return (RecyclerView.LayoutManager) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6679, new Class[0], RecyclerView.LayoutManager.class);
        }
        // Two spans per row, vertical and not reversed, built on the inherited hostActivity.
        GridLayoutManager lm = new GridLayoutManager(this.hostActivity, 2, GridLayoutManager.VERTICAL, false);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int getSpanSize(int position) {
                // Each position's width comes from getItemSpanSize: 2 fills the row, 1 takes half
                // of it.
                return PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6668, new Class[]{Integer.TYPE}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6668, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue() : LiveFeedFragment.this.getItemSpanSize(position);
            }
        });
        // Divider thickness is read in pixels from the live_recycler_divider_height dimension.
        this.recyclerView.addItemDecoration(new GridDividerDecoration(this.hostActivity, R.drawable.essay_recycler_divider, this.hostActivity.getResources().getDimensionPixelOffset(R.dimen.live_recycler_divider_height)));
        return lm;
    }

    // Header items span the whole row; positions out of range fall back to the full width.
    private int getItemSpanSize(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6680, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6680, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        }
        try {
            // Example: feedItems [BannerRef, LiveRef, LiveRef] gives 2 for position 0, so the
            // banner has its own row, and 1 for positions 1 and 2, which share the next row.
            return this.feedItems.get(position) instanceof BannerRef ? 2 : 1;
        } catch (IndexOutOfBoundsException e) {
            return 2;
        }
    }
}
