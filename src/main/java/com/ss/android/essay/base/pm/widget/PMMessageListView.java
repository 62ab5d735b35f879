/*
 * A ListView that passes each size change on to at most one listener, set through
 * setOnSizeChangedListener; a later set replaces the earlier listener, and null stops the
 * forwarding.
 */
package com.ss.android.essay.base.pm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The chat list; it tells its size changes (the keyboard coming up) to a listener.
 */
public class PMMessageListView extends ListView {
    private OnSizeChangedListener onSizeChangedListener;

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }

    public PMMessageListView(Context context) {
        super(context);
    }

    public PMMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PMMessageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The framework handles the new size first, so the listener only hears of a size the list
        // already uses.
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
