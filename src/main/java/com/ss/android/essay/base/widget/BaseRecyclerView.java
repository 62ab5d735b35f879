package com.ss.android.essay.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The app's RecyclerView: while its FPS switch is on it measures the drawing rate (frames per
 * second, averaged per second of drawing) and tells its FpsListener every FPS_REPORT_INTERVAL_MS,
 * like FpsListView does for lists.
 */
public class BaseRecyclerView extends RecyclerView {

    static final long FPS_REPORT_INTERVAL_MS = 10 * 1000L;

    private FpsListView.FpsListener fpsListener;
    private boolean fpsSwitch;
    private long windowStartTime;
    private long lastReportTime;
    private int frameCount;
    private float fps;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFpsListener(FpsListView.FpsListener listener) {
        this.fpsListener = listener;
    }

    /** Starts (true) or stops measuring; a restart begins a new measuring window. */
    public void setFpsSwitch(boolean on) {
        this.fpsSwitch = on;
        if (!on) {
            windowStartTime = 0;
        }
    }

    public float getFps() {
        return fps;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fpsSwitch) {
            trackFrame(System.currentTimeMillis());
        }
    }

    /** Counts one drawn frame at time now (ms). */
    void trackFrame(long now) {
        if (windowStartTime == 0) {
            windowStartTime = now;
            lastReportTime = now;
            frameCount = 0;
            return;
        }
        frameCount++;
        long window = now - windowStartTime;
        if (window > 1000) {
            float windowFps = 1000f * frameCount / window;
            fps = fps <= 0 ? windowFps : (fps + windowFps) / 2;
            windowStartTime = now;
            frameCount = 0;
        }
        if (now - lastReportTime >= FPS_REPORT_INTERVAL_MS) {
            lastReportTime = now;
            if (fpsListener != null && fps > 0) {
                fpsListener.onFpsUpdate(fps);
            }
        }
    }
}
