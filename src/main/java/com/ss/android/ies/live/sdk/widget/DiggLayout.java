package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The area over the live video that takes the viewer's taps (likes); the room screen listens to its touches. */
public class DiggLayout extends FrameLayout {
    public DiggLayout(Context context) {
        super(context);
    }

    public DiggLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
