/*
 * Surface view for video playback that measures to the size given in setVideoSize, regardless of
 * parent constraints.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.sdk.view.CustomSurfaceView;

/**
 * 视频播放
 */
public class VideoPlayView extends CustomSurfaceView {

    private int videoWidth;
    private int videoHeight;

    public VideoPlayView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever the superclass measured; before setVideoSize is called both values
        // are 0, so the view measures 0x0.
        setMeasuredDimension(videoWidth, videoHeight);
    }


    /**
     * Only stores the values; callers need a new layout pass for them to take effect.
     */
    public void setVideoSize (int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

}
