/*
 * Provides a WebView that reports scroll offsets to one registered callback and turns horizontal
 * drags into JavaScript calls on the loaded page. Every constructor runs init to build the
 * GestureDetector. onTouchEvent passes each touch to the detector before the normal WebView
 * handling, and returns the WebView's own result.
 */
package com.taobao.munion.ewall2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.taobao.munion.webview.MunionWebview;

public class ObservableWebView extends MunionWebview {

	private OnScrollChangedCallback mOnScrollChangedCallback;
	private GestureDetector gestureDetector;

	public ObservableWebView(final Context context) {
		super(context);
		init();
	}

	public ObservableWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ObservableWebView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	OnGestureEventListener mOnGestureEventListener;

	public void setOnGestureEventListener(
			OnGestureEventListener onGestureEventListener) {
		mOnGestureEventListener = onGestureEventListener;
	}

	private void init() {
		gestureDetector = new GestureDetector(getContext(),
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					// horizontal swipes are forwarded to the page's script callbacks
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// distanceX is the previous finger position minus the current one for each
						// move event. So a move of more than 40 pixels to the left in one event
						// calls slideToRight, and one to the right calls slideToLeft. For example,
						// distanceX 50 with distanceY 10 fires slideToRight, distanceX 30 fires
						// nothing, and a single drag may fire several times. The try/catch keeps a
						// page without TB_CALLBACK from raising a script error.
						if (Math.abs(distanceY) < Math.abs(distanceX)) {
							if (distanceX > 40) {
								loadUrl("javascript:try{TB_CALLBACK.slideToRight();}catch(e){}");
							} else if (distanceX < -40) {
								loadUrl("javascript:try{TB_CALLBACK.slideToLeft();}catch(e){}");
							}
						}
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						Log.d("demo", "onFling ");
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's return value is ignored, so scrolls and clicks still reach the WebView.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public interface OnGestureEventListener {

		public void turnRight();

		public void turnLeft();
	}

	@Override
	public void onScrollChanged(final int l, final int t, final int oldl,
			final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// super runs first, then the single held callback gets the new offsets. A null callback
		// turns reporting off, and setOnScrollChangedCallback replaces any earlier one.
		if (mOnScrollChangedCallback != null)
			mOnScrollChangedCallback.onScroll(l, t);
	}

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}

	public void setOnScrollChangedCallback(
			final OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	public static interface OnScrollChangedCallback {
		public void onScroll(int l, int t);
	}
}
