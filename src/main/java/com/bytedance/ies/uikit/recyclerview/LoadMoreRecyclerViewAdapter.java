package com.bytedance.ies.uikit.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A LoadMoreAdapter whose row is shown while the footer is on (setShowFooter) and load-more is
 * enabled. Subclasses write their holders under either pair of names
 * (onCreateBasicItemViewHolder/onBindBasicItemView or onCreateBasicViewHolder/onBindBasicViewHolder).
 */
public abstract class LoadMoreRecyclerViewAdapter extends LoadMoreAdapter {

    /** Asked for the next page (byUser: a retry the user asked for). */
    public interface LoadMoreListener {
        void loadMore(boolean byUser);
    }

    /** The same under the other name. */
    public interface ILoadMore {
        void onLoadMore(boolean byUser);
    }

    private boolean mShowFooter;
    private boolean mLoadMoreEnabled = true;

    public void setLoadMoreListener(final LoadMoreListener listener) {
        setOnLoadMoreListener(listener == null ? null : new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean byUser) {
                listener.loadMore(byUser);
            }
        });
    }

    public void setLoadMoreListener(final ILoadMore listener) {
        setOnLoadMoreListener(listener == null ? null : new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean byUser) {
                listener.onLoadMore(byUser);
            }
        });
    }

    /** Shows the load-more row (when more pages exist). */
    public void setShowFooter(boolean show) {
        mShowFooter = show;
        super.setHasMore(show);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    @Override
    protected boolean showsLoadMoreRow() {
        return mShowFooter && mLoadMoreEnabled;
    }

    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateBasicViewHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup parent, int viewType) {
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        onBindBasicViewHolder(holder, position);
    }

    public void onBindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindBasicItemView(holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    protected void bindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindBasicItemView(holder, position);
    }
}
