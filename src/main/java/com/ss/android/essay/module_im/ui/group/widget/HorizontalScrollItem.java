/*
 * Snaps a horizontally scrolling row to one of two resting positions when the finger lifts: all
 * the way back at the start, or far enough along to reveal the whole last child. onFinishInflate
 * records the width of the content's last child. onScrollChanged compares each new scroll offset
 * with half that width and sets exactly one of two flags. onTouchEvent reads those flags on
 * release to pick the snap target.
 */
package com.ss.android.essay.module_im.ui.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HorizontalScrollItem extends HorizontalScrollView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View lastChild;
    private int lastChildWidth;
    private boolean atStart;//滚动距离不超过最后一个子视图宽度一半时为 true
    private boolean atEnd;//滚动距离超过最后一个子视图宽度一半时为 true

    public HorizontalScrollItem(Context context) {
        this(context, null);
    }

    public HorizontalScrollItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9391, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9391, new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        ViewGroup content = (ViewGroup) getChildAt(0);
        //默认最后一个是操作按钮
        lastChild = content.getChildAt(content.getChildCount() - 1);
        // The width is read from the layout params before any measuring, so the last child needs a
        // fixed pixel width; MATCH_PARENT or WRAP_CONTENT would give a negative value. The view
        // also expects a single ViewGroup child holding at least one view.
        lastChildWidth = lastChild.getLayoutParams().width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (PatchProxy.isSupport(new Object[]{ev}, this, changeQuickRedirect, false, 9392, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, changeQuickRedirect, false, 9392, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        } else {
            // Every other action goes straight to the base
            // class.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                // The release is consumed and never passed to the base class, so the snap below
                // replaces the base class's own handling of the lift. Before any scroll, both
                // flags are false and a release moves nothing.
                case MotionEvent.ACTION_UP:
                    if (atStart) {
                        //抬手时回弹到起始位置
                        smoothScrollTo(0, 0);
                    }
                    if (atEnd) {
                        //抬手时滚动到完整显示最后一个子视图的位置
                        smoothScrollTo(lastChildWidth, 0);
                    }
                    return true;
            }
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(oldl), Integer.valueOf(oldt)}, this, changeQuickRedirect, false, 9393, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(oldl), Integer.valueOf(oldt)}, this, changeQuickRedirect, false, 9393, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        // The halving uses integer division. With lastChildWidth 200 the threshold is 100: offset
        // 120 sets atEnd and a release snaps to 200, while offset 80 sets atStart and a release
        // snaps back to 0.
        if (l > lastChildWidth / 2) {
            atStart = false;
            atEnd = true;
        } else {
            atStart = true;
            atEnd = false;
        }
    }
}
