package com.ss.android.essay.baseview.feed.adapter;

/** The two moments of a feed holder's life: its data is bound, and its view is recycled. */
public interface HolderLifecycle {
    void onBindData();

    void onRecycle();
}
