/*
 * A RelativeLayout whose touch dispatch and touch interception can each be taken over by an
 * optional TouchInterceptListener set from outside.
 */
package com.ss.android.essay.module_detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EventRelativeLayout extends RelativeLayout {
	
	private TouchInterceptListener dispatchHandler;
	private TouchInterceptListener interceptHandler;

	public EventRelativeLayout(Context context) {
		super(context);
	}

	public EventRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EventRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * With a handler set, super.dispatchTouchEvent is skipped and the handler's return value is
	 * the result; setting null restores default dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dispatchHandler != null) {
			return dispatchHandler.onInterceptTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * The same rule applies to interception: a handler that returns true takes the gesture away
	 * from the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptHandler != null) {
			return interceptHandler.onInterceptTouch(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void setDispatchHandler(TouchInterceptListener handler) {
		this.dispatchHandler = handler;
	}

	public void setInterceptHandler(TouchInterceptListener handler) {
		this.interceptHandler = handler;
	}

}
