package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The count text of a bottom bar widget (digg, bury, comments). Its selected state is told to a
 * listener, so the widget's drawable, a separate view, shows the same state.
 */
public class BottomBarWidgetTextView extends TextView {

    /** Told each time the text view's selected state is set. */
    public interface OnSetSelectedListener {
        void onSetSelected(boolean selected);
    }

    private OnSetSelectedListener onSetSelectedListener;

    public BottomBarWidgetTextView(Context context) {
        super(context);
    }

    public BottomBarWidgetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarWidgetTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSetSelectedListener(OnSetSelectedListener listener) {
        this.onSetSelectedListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (onSetSelectedListener != null) {
            onSetSelectedListener.onSetSelected(selected);
        }
    }
}
