package com.ss.android.essay.baseview.feed.uikit;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.bytedance.ies.uikit.pager.PagerStateHelper;

/**
 * The hints a feed pager shows at its states: type 0 (swiped against the first page) tells the
 * hint as a toast.
 */
public class FeedPagerStateHelper implements PagerStateHelper {
    public static final int STATE_FIRST_PAGE = 0;

    private Context context;

    public FeedPagerStateHelper(Context context) {
        this.context = context;
    }

    @Override
    public void handlePagerState(ViewPager pager, int type, int hintResId) {
        if (context == null || pager == null || hintResId == 0) {
            return;
        }
        if (type == STATE_FIRST_PAGE) {
            ToastHelper.show(context, hintResId);
        }
    }

    @Override
    public void release() {
        context = null;
    }
}
