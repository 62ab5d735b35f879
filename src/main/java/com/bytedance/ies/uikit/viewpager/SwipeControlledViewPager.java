/*
 * Lets paging by touch be switched off. While swipeEnabled is false, both touch hooks return
 * false, so the pager neither intercepts nor consumes gestures, and they stay with its children or
 * its parent.
 */
package com.bytedance.ies.uikit.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeControlledViewPager extends SSViewPager {
  private boolean swipeEnabled = true;

  public SwipeControlledViewPager(Context context) {
    super(context);
  }

  public SwipeControlledViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return this.swipeEnabled ? super.onTouchEvent(event) : false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return this.swipeEnabled ? super.onInterceptTouchEvent(event) : false;
  }

  public void setSwipeEnabled(boolean enabled) {
    this.swipeEnabled = enabled;
  }
}
