/*
 * Handles touches on TextView text so that a ClickableSpan fires only on a quick tap. Taps outside
 * any span are passed to the parent view as a click or a long click. On DOWN, it maps the touch
 * point to a character offset, highlights any span found there and records the time. On UP, it
 * compares the time since that DOWN with 500 ms. One shared instance is handed out, so every
 * TextView using it shares lastClickTime. Other actions, and DOWN or UP outside spans, also go to
 * Touch.onTouchEvent for scrolling.
 */
package com.ss.android.essay.base.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 可以监听Span的点击事件的移动方法
 */
public class SpanClickMovementMethod extends LinkMovementMethod {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Time of the last DOWN in milliseconds, shared across all text views using the singleton; 0
     * until the first DOWN.
     */
    private long lastClickTime;
    private static SpanClickMovementMethod instance;

    /**
     * 获取实例
     */
    public static MovementMethod getInstance() {

        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 938, new Class[0], MovementMethod.class)) {
            return (MovementMethod)PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 938, new Class[0], MovementMethod.class);
        }
        // The instance is created on the first call and returned again on every later call.
        if (instance == null) {
            instance = new SpanClickMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        if (PatchProxy.isSupport(new Object[]{widget, buffer, event}, this, changeQuickRedirect, false, 939, new Class[]{TextView.class, Spannable.class, MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[]{widget, buffer, event}, this, changeQuickRedirect, false, 939, new Class[]{TextView.class, Spannable.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing the padding and adding
            // the scroll offset. Example: a touch at x=50 with 10 px of left padding and no scroll
            // gives x=40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Searching an empty range at the offset finds the spans that cover that character;
            // only the first one found is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // A span fires only if UP comes less than 500 ms after the recorded DOWN; a
                    // longer press on a span does nothing.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        links[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Selecting the span's text range highlights it while the finger is down.
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));

                    lastClickTime = System.currentTimeMillis();
                }
                // Touches on a span are consumed here and are not passed on for scrolling.
                return true;
            } else {
                // Clears any highlight left from an earlier press on a span.
                Selection.removeSelection(buffer);
                if (action == MotionEvent.ACTION_UP) {
                    ViewParent parent = widget.getParent();
                    if (parent instanceof View) {
                        // Example: with DOWN at t=1000, an UP at t=1600 (600 ms later) gives a
                        // long click, while an UP at t=1300 gives a click. Exactly 500 ms, or no
                        // DOWN recorded yet, also gives a click.
                        if (lastClickTime > 0 &&
                                System.currentTimeMillis() - lastClickTime > 500) {
                            ((View)parent).performLongClick();
                        } else {
                            ((View)parent).performClick();
                        }
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    lastClickTime = System.currentTimeMillis();
                }
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

}
