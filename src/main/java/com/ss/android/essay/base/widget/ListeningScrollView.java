/*
 * Passes each scroll position change of a ScrollView to one ScrollListener, with the new and
 * previous horizontal and vertical offsets, after the base class has handled it.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ListeningScrollView extends ScrollView {
	public static ChangeQuickRedirect changeQuickRedirect;

	public interface ScrollListener{
		void onScrolled(int l, int t, int oldl, int oldt);
	}

	/**
	 * Holds a single listener: setting a new one replaces the old one, and null stops the
	 * callbacks.
	 */
	private ScrollListener scrollListener;

	public void setScrollChangedListener(ScrollListener listener){
		scrollListener = listener;
	}

	public ListeningScrollView(Context context) {
		super(context);
	}

	public ListeningScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListeningScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (PatchProxy.isSupport(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 7387, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 7387, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
			return;
		}
		// l and t are the new horizontal and vertical scroll offsets in pixels, and oldl and oldt
		// are the previous ones.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}

}
