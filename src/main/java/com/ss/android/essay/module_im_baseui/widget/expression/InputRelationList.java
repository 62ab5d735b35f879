/*
 * A horizontal strip of emoticons related to the current input keyword, hidden when there is
 * nothing to show. setPlaceholder clears the strip and, for hot tags, asks InputRelationPresenter
 * for up to 30 relations. The results come back through the EmoticonView callbacks, which replace
 * or append items or hide the strip. The presenter is bound and unbound with the window, and a
 * tapped item goes to the inherited inputRelationListener.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;

import java.util.List;

public class InputRelationList extends InputRelationLayout implements EmoticonView {

    protected RecyclerView listView;
    protected Context context;
    protected ExpressionRelationAdapter adapter;
    protected LinearLayoutManager layoutManager;

    public interface ItemSelectListener {
        boolean onItemSelected(ImageContent emoticon);
    }


    /**
     * defStyleAttr is dropped; this delegates to the two-argument constructor, which runs init.
     */
    public InputRelationList(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);

    }

    public InputRelationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputRelationList(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化列表、布局管理器、适配器和滑动监听
     */
    private void init(Context context) {
        this.context = context;
        // The layout is inflated with this as root, so its views become children of this view
        // before findViewById runs.
        LayoutInflater.from(context).inflate(R.layout.expression_relation_list, this);
        listView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new ExpressionRelationAdapter(context, listView);
        listView.setLayoutManager(layoutManager);
        //inputRelationPresenter对象
        relationLoader = new InputRelationPresenter();
        //设置适配器数据装载
        listView.setAdapter(adapter);
        //滑动监听，加载更多
        listView.addOnScrollListener(scrollListener);
        // Returns true only when an inputRelationListener is set to take the item.
        setItemClickListener(new ItemSelectListener() {
            @Override
            public boolean onItemSelected(ImageContent emoticon) {
                if (inputRelationListener != null) {
                    inputRelationListener.onRelationSelected(emoticon);
                    return true;
                }
                return false;
            }
        });
    }

    private String keyword;

    @Override
    public void setPlaceholder(String keyword) {
        this.keyword = keyword;
        //清空Adapter内部的列表数据
        adapter.clearItems();
        if (CollectExpressionManager.getInstance().isHotTag(keyword)) {
            //请求关联表情，最多30个
            relationLoader.requestRelations(keyword, 30);
        }
    }

    public RecyclerView getListView() {
        return listView;
    }

    public ExpressionRelationAdapter getInputRelationListAdapter() {
        return adapter;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return layoutManager;
    }

    /**
     * 初始化请求网络数据完成之后进行列表的显示
     */
    @Override
    public void showEmoticons(List<ImageContent> emoticonList) {

        if (adapter == null) {
            return;
        }
        // An empty first page hides the whole strip rather than showing an empty list.
        if (emoticonList == null || emoticonList.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        adapter.replaceItems(emoticonList);
    }


    @Override
    public void showError(String errorInfo) {
        setVisibility(GONE);

    }

    @Override
    public void appendEmoticons(List<ImageContent> emoticonList) {
        // An empty page sets hasMore to false, which stops onScrolled from checking for the end.
        // loadingMore is reset in both cases.
        if (emoticonList == null || emoticonList.size() <= 0) {
            hasMore = false;
        } else if (adapter != null) {
            adapter.appendItems(emoticonList);
        }
        loadingMore = false;
    }

    @Override
    public void showMoreError(String errorInfo) {
        loadingMore = false;
    }

    public void setItemClickListener(ItemSelectListener listener) {
        if (adapter != null) {
            adapter.setRelationListener(listener);
        }
    }

    /**
     * While loadingMore is set, it blocks repeat triggers. hasMore stays true until an empty page
     * arrives.
     */
    private boolean loadingMore = false;
    private boolean hasMore = true;


    private boolean canLoadMore() {
        return true;
    }


    private InputRelationPresenter relationLoader;


    /**
     * 附加到窗口时绑定presenter，从窗口分离时解绑
     */
    @Override
    public void onAttachedToWindow() {
        // Binding here and unbinding in onDetachedFromWindow ties the presenter's view to the
        // window lifetime.
        super.onAttachedToWindow();
        relationLoader.attachView(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        relationLoader.detachView();
    }

    /**
     * 滑动监听事件
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Stays -1 until the first scroll-state change, so onScrolled calls that RecyclerView
        // makes after layout, before any drag, are ignored.
        private int scrollState = -1;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (hasMore) {
                int currentChildCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The child count includes partly visible rows. With first visible 5, 4 children
                // and 9 items, 5 + 4 = 9, so the last item is attached.
                if (firstVisibleItem + currentChildCount == totalItemCount) {
                    if (scrollState != -1) {
                        // canScrollHorizontally with direction 1 turns false once the list cannot
                        // move further right, which means it sits at its end.
                        if (!loadingMore && !ViewCompat.canScrollHorizontally(recyclerView, 1)) {
                            //滑到末尾时标记为加载中
                            loadingMore = canLoadMore();
                        }
                    }
                }
            }
        }
    };

}
