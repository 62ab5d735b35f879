/*
 * A ListView that passes each size change to one optional SizeChangedListener after the base class
 * has handled it.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 私信消息列表。
 */

public class PMMessageListView extends ListView {
	
	public PMMessageListView(Context context) {
		super(context);
	}
	
	public PMMessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PMMessageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sizeChangedListener != null){
			// Receives the same new and old widths and heights.
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
	
	/**
	 * Only one listener is held; the setter replaces it, and null stops the forwarding.
	 */
	private SizeChangedListener sizeChangedListener;
	
	public void setOnSizeChangedListener(SizeChangedListener listener){
		sizeChangedListener = listener;
	}
	
}
