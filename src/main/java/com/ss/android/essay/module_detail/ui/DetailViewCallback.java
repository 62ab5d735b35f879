/*
 * Lets a detail view read scroll state, report loading and page scrolls, and set status bar style.
 */
package com.ss.android.essay.module_detail.ui;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;

public interface DetailViewCallback {
    int getScrollState();

    void onDetailLoaded();

    void onPageScrolled2(Essay essay, float offset, float fraction);

    void setStatusBarStyle(int style);
}
