/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A horizontal row of item views that tells which children are visible. */
public class AbsHorizontalStrip extends LinearLayout {
    public interface OnChildVisibleChangedListener {
        void onChildVisibleChanged(int start, int end);
    }

    protected OnChildVisibleChangedListener childVisibleListener;
    protected int layoutMargin;

    public AbsHorizontalStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AbsHorizontalStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setChildVisibleChanged(OnChildVisibleChangedListener listener) {
        childVisibleListener = listener;
    }

    public int getLayoutMargin() {
        return layoutMargin;
    }

    /** Positions of the children that lie (partly) within the strip. */
    public List<Integer> getVisibleChild() {
        List<Integer> visible = new ArrayList<Integer>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getRight() > getScrollX() && getChildAt(i).getLeft() < getScrollX() + getWidth()) {
                visible.add(i);
            }
        }
        return visible;
    }
}
