/*
 * RecyclerView that measures its own drawing rate when switched on. Every onDraw runs the normal
 * draw and then counts a frame. Each window longer than one second turns the count into a rate
 * that is averaged with the previous value. At most once per reportIntervalMs the average goes to
 * the listener, and only once it is above 0. Tracking starts off, so setFpsSwitch(true) must be
 * called before anything is counted.
 */
package com.ss.android.essay.baseview.feed.widget;

import com.ss.android.essay.base.widget.FpsListView;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FpsRecyclerView extends RecyclerView {

    public static ChangeQuickRedirect patchRedirect;

    private boolean fpsTrackingEnabled;

    private int frameCount;

    /**
     * Start of the current counting window; 0 means no frame has been seen yet.
     */
    private long lastFpsTime;

    /**
     * Running average, 0 until the first window closes; getFps returns it as is.
     */
    private float fps;

    private long lastReportTime;

    private long reportIntervalMs = 10000;

    private FpsListView.FpsListener fpsListener;

    public FpsRecyclerView(Context context) {
        super(context);
    }

    public FpsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas c) {
        if (PatchProxy.isSupport(new Object[]{c}, this, patchRedirect, false, 10961, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{c}, this, patchRedirect, false, 10961, new Class[]{Canvas.class}, Void.TYPE);
            return;
        }
        super.onDraw(c);
        trackFps();
    }

    /**
     * 统计帧率，每隔 reportIntervalMs 回调一次
     */
    private void trackFps() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10962, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10962, new Class[0], Void.TYPE);
            return;
        }

        if (fpsTrackingEnabled) {
            long now = System.currentTimeMillis();
            //第一帧
            if (lastFpsTime == 0L) {
                lastFpsTime = now;
                frameCount = 0;
            } else {
                frameCount++;
                long timeInterval = now - lastFpsTime;
                long reportInterval = now - lastReportTime;
                if (timeInterval > 1000) {
                    // Computed in whole numbers before becoming a float: 59 frames over 1010 ms
                    // gives 59000 / 1010 = 58, then 58.0, and averaging with a previous 60 yields
                    // 59.
                    float currentFps = 1000 * frameCount / timeInterval;
                    if (fps <= 0) {
                        //第一个算出的平均值
                        fps = currentFps;
                    } else {
                        //每两个取平均值
                        fps = (currentFps + fps) / 2;
                    }

                    Logger.i("FpsListView", "trackFps mFps=" + fps);

                    lastFpsTime = now;
                    frameCount = 0;
                }
                // lastReportTime starts at 0, so the first counted frame passes this test, but
                // with fps still 0 nothing is sent; the first callback therefore comes about
                // reportIntervalMs later.
                if (reportInterval >= reportIntervalMs) {
                    lastReportTime = now;
                    if (fpsListener != null && fps > 0) {
                        fpsListener.onFpsUpdate(fps);
                    }
                }
            }
        }
    }

    public void setFpsListener(FpsListView.FpsListener fpsListener) {
        this.fpsListener = fpsListener;
    }

    public void setFpsSwitch(boolean on) {
        fpsTrackingEnabled = on;
    }

    public float getFps() {
        return fps;
    }
}
