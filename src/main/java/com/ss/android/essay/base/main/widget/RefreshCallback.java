package com.ss.android.essay.base.main.widget;

/**
 * The main screen asked to refresh what it shows.
 */
public interface RefreshCallback {
    void onRefresh();
}
