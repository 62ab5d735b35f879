/*
 * Makes a stretch of text clickable and reports each tap to a Listener that takes no arguments.
 * The handler therefore learns only that the span was tapped, not which view held it. The span is
 * drawn in the paint's own link color, without an underline.
 */
package com.ss.android.essay.module_comment.e;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ActionClickableSpan extends ClickableSpan {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ActionClickableSpan.Listener listener;

    public ActionClickableSpan(ActionClickableSpan.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (PatchProxy.isSupport(new Object[]{widget}, this, changeQuickRedirect, false, 6244, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{widget}, this, changeQuickRedirect, false, 6244, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // With a null listener a tap does nothing.
        if (this.listener != null) {
            this.listener.onAction();
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (PatchProxy.isSupport(new Object[]{ds}, this, changeQuickRedirect, false, 6245, new Class[]{TextPaint.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ds}, this, changeQuickRedirect, false, 6245, new Class[]{TextPaint.class}, Void.TYPE);
        } else {
            // linkColor is read from the paint on each draw, so the span takes the link color of
            // the text view drawing it rather than a color stored here.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Called from onClick with no view or position, so any context the handler needs must be
     * captured when the listener is created.
     */
    public interface Listener {
        void onAction();
    }
}
