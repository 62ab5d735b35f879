package com.ss.android.essay.baseview.feed.adapter.callback;

/** A list holder told when the page holding it becomes visible to the user or stops being. */
public interface ItemLifecycleCallback {
    void onUserVisibleHintChanged(boolean visible);
}
