package com.ss.android.essay.base.main.widget;

/**
 * A parent fragment told that its child page (a feed list or a channel web page) was refreshed by
 * a pull.
 */
public interface ParentPageCallback {
    void onChildRefresh();
}
