/*
 * Keeps the text on one line that ends in an ellipsis. When a measure pass leaves the last line
 * cut short, it shrinks the text and measures again. Each pass sets the size to 85 percent of the
 * current size, rounded down but never below 8 pixels. The repeated measuring therefore stops once
 * the text fits or the size reaches 8.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 文字缩小
 */
public class AutoShrinkTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AutoShrinkTextView(Context context) {
        this(context, null);
    }

    public AutoShrinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoShrinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Single-line mode with an end ellipsis makes the layout report cut-off characters through
        // getEllipsisCount, which onMeasure checks.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When a patch is registered for this method, the call is forwarded to it and the normal
        // body is skipped. The same check opens the overridden methods below.
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this,
                changeQuickRedirect, false, 1013, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this,
                    changeQuickRedirect, false, 1013, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            final int line = layout.getLineCount();
            if (line > 0 && layout.getEllipsisCount(line - 1) > 0) {
                float textSize = getTextSize();
                if (textSize > 8) {
                    // Example from 20 px: the size goes to 17, 14, 11, 9 and then 8 (9 × 0.85
                    // rounds down to 7 and is raised to 8). Once the size is no longer above 8,
                    // shrinking stops.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            (float) Math.max(8.0, Math.floor(textSize * 0.85f)));
                    // setTextSize requests a new layout, so this measure call runs onMeasure again
                    // with the smaller size and the same specs.
                    measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }
}
