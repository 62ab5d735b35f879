/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;
import android.view.MotionEvent;

/** A pager whose swiping can be switched off. */
public class DragViewPager extends ItemClickViewPager {
    private boolean scrollAble = true;

    public DragViewPager(Context context) {
        super(context);
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollAble && super.onInterceptTouchEvent(ev);
    }
}
