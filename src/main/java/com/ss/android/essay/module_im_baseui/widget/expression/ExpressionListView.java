/*
 * Shows a grid of ImageContent in a RecyclerView and acts as the EmoticonView of an
 * EmoticonPresenter. The presenter delivers results through showEmoticons and appendEmoticons, and
 * mode chooses which presenter load runs. In mode 3 the view also follows CollectExpressionManager
 * while attached to a window. It adds new items straight to the adapter and asks the presenter for
 * the cached list again after a delete. A scroll listener requests further pages when the bottom
 * is reached, which only mode 2 acts on.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ss.android.essay.baseview.feed.widget.GridSpacingDecoration;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;

import java.util.List;

public class ExpressionListView extends RelativeLayout implements EmoticonView{
    public interface ItemClickListener {
        boolean onItemClick(ImageContent bean);
    }
    protected RecyclerView recyclerView;
    protected GridLayoutManager gridLayoutManager;
    protected EmoticonAdapter adapter;
    // 1: 内涵表情, 2: 热门表情, 3: 收藏的表情
    private int mode;
    protected Context context;
    private EmoticonPresenter footerController;

    /**
     * Replaced by the constructor argument in setup.
     */
    private int spanCount = 3;

    /**
     * The same instance is put at index 0 of every list shown in mode 3.
     */
    private final  ImageContent settingsItem= new ImageContent("settings_id","","");
    /**
     * Registered only in mode 3, between onAttachedToWindow and onDetachedFromWindow. onDeleted
     * does not remove items from the adapter; it asks the presenter to send the cached emoticons
     * again.
     */
    private   CollectExpressionManager.ChangeListener expressionListener = new CollectExpressionManager.ChangeListener(){
        @Override
        public void onAdded(List<ImageContent> added) {
            if (adapter != null) {
                adapter.addEmoticons(added);
            }
        }

        @Override
        public void onDeleted(List<ImageContent> deleteItems) {
            if (adapter != null && adapter != null) {
                footerController.sendCachedEmoticons();
            }

        }
    };

    public ExpressionListView(Context context, int mode, int spanCount){
        super(context);
        setup(context,mode, spanCount);
    }

    private  void setup(Context context, int mode, int spanCount) {
        this.context = context;

        this.mode = mode;
        this.spanCount = spanCount;

        LayoutInflater.from(context).inflate(R.layout.expression_list, this);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        // Spacing is 4 dp converted with the system density; for example, a density of 3.0 gives
        // 12 px.
        recyclerView.addItemDecoration(new GridSpacingDecoration((int) (Resources.getSystem().getDisplayMetrics().density * 4), Color.WHITE));
        gridLayoutManager = new GridLayoutManager(getContext(), this.spanCount);
        // The adapter gets the same spanCount as the layout manager.
        adapter = new EmoticonAdapter(context, recyclerView, this.spanCount);

        recyclerView.setLayoutManager(gridLayoutManager);

        footerController = new EmoticonPresenter();

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // This runs before attachView is called; mode 3 runs applyMode again in
        // onAttachedToWindow, after attaching and subscribing.
        applyMode();
    }

    private void applyMode() {
        switch (mode) {
            case 1:
                footerController.loadNeihanEmoticons();
                break;
            case 2:
                footerController.loadHotEmoticons();
                break;
            case 3:
                footerController.sendCachedEmoticons();
                break;
            default:
                break;
        }
    }

    public RecyclerView getListView(){
        return recyclerView;
    }
    public EmoticonAdapter getExpressionListAdapter(){
        return adapter;
    }

    /**
     * Returns the GridLayoutManager typed as its superclass.
     */
    public LinearLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    @Override
    public void showEmoticons(List<ImageContent> expression) {
        if (adapter != null) {
            if (mode == 3) {
                // Inserts into the caller's list, so the list passed in mode 3 must be mutable.
                expression.add(0, settingsItem);
            }
            adapter.setEmoticons(expression);
        }
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void appendEmoticons(List<ImageContent> items) {
        // A null or empty page turns paging off for the rest of this view's life. loading is
        // cleared in both branches so the next scroll can trigger a load.
        if (items == null || items.size() <= 0) {
            hasMore = false;
        } else {
            if (adapter != null) {
                adapter.addEmoticons(items);
            }
        }
        loading = false;
    }

    @Override
    public void showMoreError(String msg) {
        // hasMore stays true, so the next scroll to the bottom retries.
        loading = false;
    }


    public void setItemClickListener(ItemClickListener listener) {
        if (adapter != null) {
            adapter.setSelectionListener(listener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is attached before applyMode so that its results have a view to reach.
        footerController.attachView(this);
        if (mode == 3) {
            CollectExpressionManager.getInstance().addListener(expressionListener);
            applyMode();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        footerController.detachView();
        if (mode == 3) {
            // Unsubscribing keeps the singleton manager from holding this view after it leaves the
            // window.
            CollectExpressionManager.getInstance().removeListener(expressionListener);
        }
    }

    private boolean loading = false;
    private boolean hasMore = true;
    private boolean loadMore() {
        boolean load = false;
        // Only mode 2 loads pages, with the current adapter count as the offset and 24 as the page
        // size; for example, 48 loaded items give loadHotPage(48, 24). An empty adapter or any
        // other mode requests nothing and returns false, so loading stays false.
        switch (mode) {
            case 1:
                break;
            case 2:
                int count = adapter.getEmoticonCount();
                if (count > 0) {
                    footerController.loadHotPage(count, 24);
                    load = true;
                }
                break;
            default:
                break;
        }
        return load;
    }

    /**
     * 自动加载更多
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // -1 表示还没有收到过滚动状态
        private int scrollState = -1;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Until the first state change the value stays -1, which blocks loading from
            // onScrolled calls made during layout.
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!hasMore) return;
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = recyclerView.getLayoutManager().getItemCount();
            int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // True when the last item is in view and no further downward scroll is possible. For
            // example, a first visible position of 20, 4 children and 24 items gives 24 == 24.
            if (visibleItemCount + pastVisibleItems == totalItemCount
                    && scrollState != -1
                    && !loading
                    && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                // loading becomes true only when a request was actually sent, and it is cleared by
                // appendEmoticons or showMoreError.
                loading = loadMore();
            }
        }
    };
}
