package com.ss.android.essay.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The frame shown over the player while a step is not playing (the picked frame or the cover). */
public class VideoCoverView extends ImageView {
    public VideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
