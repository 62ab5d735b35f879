/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/** A pager that reports a tap on its current page. */
public class ItemClickViewPager extends ViewPager {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    public ItemClickViewPager(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && itemClickListener != null) {
            itemClickListener.onItemClick(findViewWithTag(getCurrentItem()), getCurrentItem());
        }
        return super.onTouchEvent(ev);
    }
}
