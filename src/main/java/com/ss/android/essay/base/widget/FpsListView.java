/*
 * Measures how often a ListView draws, counting onDraw calls while setFpsSwitch is on. trackFps
 * counts frames in windows longer than one second and averages each window's rate with the
 * previous value. It passes the result to an FpsListener at most once per fpsReportInterval. A
 * separate TouchEventListener sees each MotionEvent before the list dispatches it.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FpsListView extends ListView {
	public static ChangeQuickRedirect changeQuickRedirect;

	public interface TouchEventListener
	{
		void onDispatchTouch(MotionEvent ev);
	}

	public interface FpsListener
	{
		void onFpsUpdate(float fps);
	}

	public FpsListView(Context context) {
		super(context);
	}

	public FpsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FpsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Minimum gap between listener calls, in milliseconds.
	 */
	private long fpsReportInterval = 10 * 1000L; // 10 s

	private FpsListener fpsListener;

	private boolean fpsSwitch;
	/**
	 * Starts at 0, so the second tracked frame already exceeds the interval and sets this time; on
	 * a first run fps is still 0 then, so that pass makes no callback.
	 */
	private long lastReportTime;
	private long windowStartTime;
	private int frameCount;
	private float fps;

	private TouchEventListener touchListener;

	@Override
	public void onDraw(Canvas canvas) {
		if (PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false, 7340, new Class[]{Canvas.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{canvas}, this, changeQuickRedirect, false, 7340, new Class[]{Canvas.class}, Void.TYPE);
			return;
		}
		super.onDraw(canvas);

		trackFps();
	}

	private void trackFps() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7341, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7341, new Class[0], Void.TYPE);
		} else if (fpsSwitch) {
			long now = System.currentTimeMillis();
			// A zero start means tracking has just begun or been switched back on; this frame only
			// opens the window and is not counted.
			if (windowStartTime == 0) {
				windowStartTime = now;
				frameCount = 0;
				return;
			}

			frameCount++;

			long windowOffset = now - windowStartTime;
			long reportOffset = now - lastReportTime;

			if (windowOffset > 1000) {
				// The division is done on longs: 61 frames over 1016 ms gives 61000 / 1016 = 60,
				// so the fraction is dropped before conversion to float.
				float actualFps = (1000 * frameCount / windowOffset);
				if (fps <= 0) {
					fps = actualFps;
				} else {
					// Each window is averaged with the running value, so older windows count half
					// as much each time: 40 followed by 60 gives 50.
					fps = (fps + actualFps) / 2;
				}

				Logger.i("FpsListView", "trackFps mFps=" + fps);

				windowStartTime = now;
				frameCount = 0;
			}

			if (reportOffset >= fpsReportInterval) {
				lastReportTime = now;

				if (fpsListener != null) {
					// No callback is made until a full window has produced a positive rate.
					if (fps > 0) {
						fpsListener.onFpsUpdate(fps);
					}
				}
			}
		}
	}

	public void setFpsListener(FpsListener listener) {
		fpsListener = listener;
	}

	public void setFpsSwitch(boolean on) {
		// Only a change from off to on restarts the window; fps and lastReportTime carry over.
		if (on && !fpsSwitch) {
			windowStartTime = 0;
		}
		fpsSwitch = on;
	}

	public float getFps() {
		return fps;
	}

	public void setDispatchTouchListener(TouchEventListener listener) {
		touchListener = listener;
	}

	public void clearDispatchTouchListener() {
		touchListener = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (PatchProxy.isSupport(new Object[]{ev}, this, changeQuickRedirect, false, 7342, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, changeQuickRedirect, false, 7342, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
		}
		// The listener is told about the event before the list handles it and cannot consume it.
		if (touchListener != null) {
			touchListener.onDispatchTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

}
