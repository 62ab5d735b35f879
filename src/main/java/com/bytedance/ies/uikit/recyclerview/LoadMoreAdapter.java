package com.bytedance.ies.uikit.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list adapter with a "load more" row after its items. The row shows loading, an error (a tap
 * retries) or nothing; when it scrolls into view with nothing shown and more pages exist, the
 * listener is asked for the next page. Subclasses give the items (count, view type, holders).
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Asked for the next page; byUser is true when the user tapped the error row to retry. */
    public interface OnLoadMoreListener {
        void onLoadMore(boolean byUser);
    }

    /** The view type of the load-more row (kept apart from the items' types). */
    public static final int TYPE_LOAD_MORE = Integer.MIN_VALUE + 17;

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;

    private OnLoadMoreListener mListener;
    private boolean mHasMore;
    private int mLoadState = STATE_IDLE;

    /** Number of items (without the load-more row). */
    public abstract int getBasicItemCount();

    public int getBasicItemViewType(int position) {
        return 0;
    }

    protected abstract RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindBasicViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    /** Whether more pages exist: the load-more row is shown only then. */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public int getDataCount() {
        return getBasicItemCount();
    }

    public void showLoadMoreLoading() {
        setLoadState(STATE_LOADING);
    }

    public void showLoadMoreError() {
        setLoadState(STATE_ERROR);
    }

    public void resetLoadMoreState() {
        setLoadState(STATE_IDLE);
    }

    public boolean isLoadingMore() {
        return mLoadState == STATE_LOADING;
    }

    private void setLoadState(int state) {
        mLoadState = state;
        if (showsLoadMoreRow()) {
            notifyItemChanged(getBasicItemCount());
        }
    }

    /** Whether the load-more row is there. */
    protected boolean showsLoadMoreRow() {
        return mHasMore;
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount() + (showsLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= getBasicItemCount() ? TYPE_LOAD_MORE : getBasicItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            LoadingStatusView status = new LoadingStatusView(parent.getContext());
            status.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            status.setBuilder(LoadingStatusView.Builder.createDefaultBuilder(parent.getContext())
                    .setErrorText(android.R.string.dialog_alert_title));
            return new LoadMoreHolder(status);
        }
        return createBasicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreHolder) {
            bindLoadMore((LoadMoreHolder) holder);
        } else {
            bindBasicViewHolder(holder, position);
        }
    }

    private void bindLoadMore(LoadMoreHolder holder) {
        final LoadingStatusView status = (LoadingStatusView) holder.itemView;
        if (mLoadState == STATE_IDLE && mHasMore && mListener != null) {
            mLoadState = STATE_LOADING;
            mListener.onLoadMore(false);
        }
        if (mLoadState == STATE_LOADING) {
            status.showLoading();
        } else if (mLoadState == STATE_ERROR) {
            status.showError();
        } else {
            status.reset();
        }
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadState == STATE_ERROR && mListener != null) {
                    mLoadState = STATE_LOADING;
                    status.showLoading();
                    mListener.onLoadMore(true);
                }
            }
        });
    }

    static class LoadMoreHolder extends RecyclerView.ViewHolder {
        LoadMoreHolder(View itemView) {
            super(itemView);
        }
    }
}
