/*
 * Draws one ImageView dot per pager page in this LinearLayout and highlights the dot at the
 * current index. setDotDrawables should be called before setupDots, because setupDots reads the
 * normal drawable while it builds the dots. Without custom drawables, the dots use the dot_gray
 * and dot_colour resources. currentIndex is shared between setupDots and selectDot, and it
 * survives a rebuild.
 */
package com.bytedance.ies.uikit.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ugc.uikit.R;

import java.util.ArrayList;

/**
 * ViewPager下方的指示点View
 */
public class ViewPagerShower extends LinearLayout {
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    /**
     * One params object is reused for every dot except the last, so each dot gets the same right
     * margin.
     */
    private final LinearLayout.LayoutParams dotLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Holds the dots in page order, so a page index maps straight to its dot.
     */
    private ArrayList<ImageView> dotViews = new ArrayList<>();
    /**
     * -1 means no dot has been highlighted yet.
     */
    private int currentIndex = -1;

    public ViewPagerShower(Context context) {
        super(context);
    }

    public ViewPagerShower(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置底部点的颜色
     * @param normalDrawable drawable
     * @param selectedDrawable selected drawable
     */
    public void setDotDrawables(Drawable normalDrawable, Drawable selectedDrawable) {
        this.normalDrawable = normalDrawable;
        this.selectedDrawable = selectedDrawable;
    }

    /**
     * 设置点的个数
     * @param count 点的个数
     * @param defaultIndex 当前index
     */
    public void setupDots(int count, int defaultIndex) {
        // Rebuilding starts from an empty layout and an empty list, so calling setupDots again
        // never stacks dots.
        removeAllViews();
        dotViews.clear();
        for (int i = 0; i < count; i++) {
            final ImageView dot = new ImageView(getContext());
            if (normalDrawable != null) {
                dot.setImageDrawable(normalDrawable);
            } else {
                dot.setImageResource(R.drawable.dot_gray);
            }

            // Only dots before the last get a right margin of 10dp converted to pixels and
            // truncated to int, so the row has no trailing gap.
            if (i < count - 1) {
                dotLayoutParams.setMargins(0, 0, (int) UIUtils.dip2Px(getContext(), 10), 0);
                addView(dot, dotLayoutParams);
            } else {
                addView(dot);
            }
            dotViews.add(dot);
        }

        // currentIndex is not reset here, so an old index that falls inside the new list first
        // reverts that dot, which is already unselected.
        selectDot(defaultIndex);
    }

    /**
     * 选中指定点
     * @param index 点的index
     */
    public void selectDot(int index) {
        if (dotViews == null || dotViews.isEmpty()) {
            return;
        }

        // The previous dot reverts before the check on the new index. For example, with 3 dots,
        // current 1 and selectDot(5), dot 1 goes back to normal, no dot is highlighted, and
        // currentIndex stays 1.
        if (currentIndex >= 0 && currentIndex < dotViews.size()) {
            if (normalDrawable != null) {
                dotViews.get(currentIndex).setImageDrawable(normalDrawable);
            } else {
                dotViews.get(currentIndex).setImageResource(R.drawable.dot_gray);
            }
        }
        if (index >= 0 && index < dotViews.size()) {
            if (selectedDrawable != null) {
                dotViews.get(index).setImageDrawable(selectedDrawable);
            } else {
                dotViews.get(index).setImageResource(R.drawable.dot_colour);
            }
            currentIndex = index;
        }
    }

}
