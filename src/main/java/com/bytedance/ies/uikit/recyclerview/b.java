package com.bytedance.ies.uikit.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * LoadMoreAdapter under its short names: a(parent, type) creates and a(holder, position) binds an
 * item holder, a(position) is an item's view type, f() the item count; a(listener) sets the
 * listener (b.a), a(hasMore) says whether more pages exist, c() shows loading, e() resets.
 */
public abstract class b extends LoadMoreAdapter {

    /** Asked for the next page (fromBottom: the load-more row came into view). */
    public interface a {
        void a(boolean fromBottom);
    }

    public abstract RecyclerView.ViewHolder a(ViewGroup parent, int viewType);

    public abstract void a(RecyclerView.ViewHolder holder, int position);

    public abstract int f();

    public int a(int position) {
        return 0;
    }

    public void a(final a listener) {
        setOnLoadMoreListener(listener == null ? null : new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean byUser) {
                listener.a(!byUser);
            }
        });
    }

    public void a(boolean hasMore) {
        setHasMore(hasMore);
    }

    public void c() {
        showLoadMoreLoading();
    }

    public void d() {
        showLoadMoreError();
    }

    public void e() {
        resetLoadMoreState();
    }

    @Override
    public int getBasicItemCount() {
        return f();
    }

    @Override
    public int getBasicItemViewType(int position) {
        return a(position);
    }

    @Override
    protected RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }

    @Override
    protected void bindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {
        a(holder, position);
    }
}
