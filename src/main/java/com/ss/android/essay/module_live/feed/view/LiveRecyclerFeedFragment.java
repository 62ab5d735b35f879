/*
 * Shows the live feed as a two-column grid in which banner items fill a whole row. initViews finds
 * the EssayRecyclerView, and setupAdapter must come after it. setupAdapter attaches a
 * LiveFeedAdapter and the scroll listener, then installs the grid layout manager and the divider.
 * refreshData and bindData empty the adapter or refill it from the inherited items list. Span,
 * position and scroll requests from the base class are passed on to the adapter or the view, and
 * the visibility callbacks tell the adapter to pause or resume the items on screen.
 */
package com.ss.android.essay.module_live.feed.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.widget.EssayRecyclerView;
import com.ss.android.essay.baseview.feed.widget.RecyclerDivider;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.BannerRef;
import com.ss.android.essay.module_live.feed.view.adapter.LiveFeedAdapter;
import com.ss.android.essay.module_live.feed.view.banner.BaseFeedFragment;

public class LiveRecyclerFeedFragment extends BaseFeedFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only in initViews, so scrollToPosition, setupAdapter and createLayoutManager all depend
     * on initViews having found the view.
     */
    private EssayRecyclerView recyclerView;
    /**
     * Package-visible so LiveFeedScrollListener can read its item count; null until setupAdapter
     * runs, which is why most callbacks check it first.
     */
    LiveFeedAdapter adapter;
    /**
     * One listener per fragment, created with the field, added to the view in setupAdapter.
     */
    private RecyclerView.OnScrollListener scrollListener = new LiveFeedScrollListener(this);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_feed_live;
    }

    @Override
    public void refreshData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5975, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5975, new Class[0], Void.TYPE);
        } else if(adapter != null){
            // Clearing alone does not redraw; notifyDataSetChanged makes the RecyclerView rebind
            // every row.
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5976, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5976, new Class[0], Void.TYPE);
        } else if (adapter != null) {
            // The adapter's rows come from the same items list that getSpanSizeForPosition reads,
            // so each row and its span size stay matched.
            adapter.replaceData(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToPosition(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5977, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5977, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // There is no null check here, so initViews must have found the view before this is
        // called.
        recyclerView.setSelection(index);
    }

    @Override
    public int getItemSpan(int pos) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 5978, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 5978, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        } else if (adapter != null) {
            // Returns -1 when no adapter has been created yet; getItemPosition below does the
            // same.
            return adapter.getItemSpan(pos);
        }else {
            return -1;
        }
    }

    @Override
    public  int getItemPosition(int pos) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 5979, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 5979, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        } else if (adapter != null) {
            return adapter.getItemPosition(pos);
        } else {
            return -1;
        }
    }

    @Override
    public void initViews(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 5980, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 5980, new Class[]{View.class}, Void.TYPE);
        } else if (view != null) {
            super.initViews(view);
            recyclerView = (EssayRecyclerView) view.findViewById(R.id.recycler_view);
            // Frame-rate tracking is switched on, and its readings go to the inherited
            // fpsListener.
            recyclerView.setFpsSwitch(true);
            recyclerView.setFpsListener(fpsListener);
        }
    }

    @Override
    public void setupAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5981, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5981, new Class[0], Void.TYPE);
            return;
        }
        super.setupAdapter();
        adapter = new LiveFeedAdapter(getActivity(), this, getLiveService(), source);
        adapter.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // The layout manager is set after the adapter and scroll listener. Each call to
        // createLayoutManager also adds one more divider decoration to the view.
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the view last, once both the adapter and the layout manager are
        // attached.
        adapter.setRecyclerView(recyclerView);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5982, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5982, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Runs only while the fragment is visible to the user, and relies on setupAdapter having
        // already created the adapter.
        if (getUserVisibleHintCompat()) {
            adapter.pauseVisibleItems();
        }
    }

    @Override
    public void onFragmentVisible() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5983, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5983, new Class[0], Void.TYPE);
            return;
        }
        super.onFragmentVisible();
        if (adapter != null && getUserVisibleHintCompat()) {
            adapter.pauseVisibleItems();
        }
    }

    @Override
    public void onFragmentInvisible() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5984, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5984, new Class[0], Void.TYPE);
            return;
        }
        super.onFragmentInvisible();
        if (adapter != null) {
            adapter.resumeVisibleItems();
        }
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5985, new Class[0], RecyclerView.LayoutManager.class)) {
            return (RecyclerView.LayoutManager) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5985, new Class[0], RecyclerView.LayoutManager.class);
        }
        // Two columns; banners take the whole row
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        // Span sizes come from getSpanSizeForPosition through LiveFeedSpanSizeLookup, so a banner
        // takes both columns and any other item takes one.
        layoutManager.setSpanSizeLookup(new LiveFeedSpanSizeLookup(this));
        int recyclerDividerId = R.drawable.essay_recycler_divider;
        // getDimensionPixelOffset gives the divider height in pixels, truncated to an int.
        int dividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.live_recycler_divider_height);
        recyclerView.addItemDecoration(new RecyclerDivider(context, recyclerDividerId, dividerHeight));
        return layoutManager;
    }

    /**
     * Example: with items [banner, live, live], positions 0, 1 and 2 give 2, 1 and 1, so the
     * banner fills the first row and the two live items share the second.
     */
    final int getSpanSizeForPosition(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5986, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5986, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        }
        try {
            return (items.get(position) instanceof BannerRef) ? 2 : 1;
        } catch (IndexOutOfBoundsException e) {
            return 2;
        }
    }
}
