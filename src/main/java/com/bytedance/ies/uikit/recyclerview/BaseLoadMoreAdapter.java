package com.bytedance.ies.uikit.recyclerview;

/** A LoadMoreAdapter whose listener is told whether the load-more row came into view. */
public abstract class BaseLoadMoreAdapter extends LoadMoreAdapter {

    /** Asked for the next page (fromBottom: the load-more row came into view). */
    public interface LoadMoreListener {
        void loadMore(boolean fromBottom);
    }

    public void setOnLoadMoreListener(final LoadMoreListener listener) {
        setOnLoadMoreListener(listener == null ? null : new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean byUser) {
                listener.loadMore(!byUser);
            }
        });
    }
}
