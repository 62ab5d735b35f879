package com.bytedance.ies.mvp.view;

/** A list screen: told of the outcome of a refresh (first page) and of loading more. */
public interface IListView<T> {
    void onRefreshSuccess(T model);

    void onRefreshError(Exception e);

    void onLoadMoreSuccess(T model);

    void onLoadMoreError(Exception e);
}
