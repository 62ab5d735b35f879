package com.ss.android.newmedia.app;

/** A screen with a pager that shows the pager's state hints (type 0: the first page reached). */
public interface PagerStateUpdater {
    void updatePagerState(int type, int hintResId);
}
