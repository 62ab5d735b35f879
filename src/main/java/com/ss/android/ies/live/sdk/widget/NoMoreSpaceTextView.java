/*
 * Shrinks a text view's measured height so it ends at the font bottom of its last line instead of
 * at that line's full bottom bound. onMeasure lets the base class measure first, then subtracts
 * the gap that getSpaceExtra works out. That gap is cached against the line count and the layout
 * object, so repeated measure passes reuse it until the text is laid out again. Scrolling of the
 * content is turned off.
 */
package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NoMoreSpaceTextView extends AppCompatTextView {
    public static ChangeQuickRedirect quickRedirect;
    private int lastLineCount;
    private int spaceExtra;
    private Layout lastLayout;

    public NoMoreSpaceTextView(Context context) {
        this(context, null, 0);
    }

    public NoMoreSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoMoreSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When PatchProxy reports a patch for this method, the call goes to accessDispatch and the
        // body is skipped; the same guard opens the other patched methods.
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, quickRedirect, false, 7515, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, quickRedirect, false, 7515, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height changes: a measured height of 64 with a 4 px gap becomes 60.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - getSpaceExtra());
    }

    // Extra space below the font bottom of the last line, cached per line count and layout.
    private int getSpaceExtra() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7516, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7516, new Class[0], Integer.TYPE)).intValue();
        } else if (this.lastLineCount == getLineCount() && this.lastLayout == getLayout()) {
            return this.spaceExtra;
        } else {
            int lineCount = getLineCount();
            this.lastLineCount = lineCount;
            this.spaceExtra = 0;
            // Index of the last line; with no lines it becomes -1 and the gap stays 0.
            lineCount--;
            Layout layout = getLayout();
            this.lastLayout = layout;
            // The gap is trimmed only when the measured height equals the layout height, meaning
            // the height came from the text alone.
            if (lineCount >= 0 && getMeasuredHeight() == getLayout().getHeight()) {
                Rect lineBound = new Rect();
                // getLineBounds fills the line's rect and returns its baseline; for example, a
                // bottom of 60, a baseline of 50 and a font bottom of 6 give a gap of 4.
                int lineBaseline = getLineBounds(lineCount, lineBound);
                this.spaceExtra = lineBound.bottom - (layout.getPaint().getFontMetricsInt().bottom + lineBaseline);
            }
            return this.spaceExtra;
        }
    }

    /**
     * Empty overrides keep the content from scrolling, so the trimmed last line does not shift.
     */
    public void scrollTo(int x, int y) {
    }

    public void scrollBy(int x, int y) {
    }
}
