package com.ss.android.essay.baseview.feed.view;

import android.view.View;

import java.util.List;

/**
 * A page whose tabs are lists under one shared header (the profile): each tab's list puts the
 * page's header views on top of itself, and tells the page when items left the list.
 */
public interface HeaderViewProvider {
    /** Header views for the tab now being shown (made fresh for each list). */
    List<View> getHeaderViews();

    /** delta items left the shown tab's list (a negative delta: came in). */
    void adjustCount(int delta);
}
