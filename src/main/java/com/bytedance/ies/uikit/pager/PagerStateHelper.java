package com.bytedance.ies.uikit.pager;

import android.support.v4.view.ViewPager;

/** Shows a pager's state hint (e.g. "no more pages") of the given type, until released. */
public interface PagerStateHelper {

    void handlePagerState(ViewPager pager, int type, int hintResId);

    void release();
}
