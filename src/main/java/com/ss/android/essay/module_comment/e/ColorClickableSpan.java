/*
 * Makes a stretch of text clickable in a fixed color chosen by the caller, drawn without an
 * underline. Each tap is passed to an ordinary View.OnClickListener together with the view that
 * holds the text.
 */
package com.ss.android.essay.module_comment.e;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ColorClickableSpan extends ClickableSpan {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A resolved color int, since it goes straight to TextPaint.setColor on every draw; it is not
     * a resource id.
     */
    private int color;
    private View.OnClickListener clickListener;

    public ColorClickableSpan(int color, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (PatchProxy.isSupport(new Object[]{widget}, this, changeQuickRedirect, false, 6249, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{widget}, this, changeQuickRedirect, false, 6249, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // A null clickListener makes taps do nothing, though the span still draws in its color.
        if (this.clickListener != null) {
            this.clickListener.onClick(widget);
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (PatchProxy.isSupport(new Object[]{ds}, this, changeQuickRedirect, false, 6250, new Class[]{TextPaint.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ds}, this, changeQuickRedirect, false, 6250, new Class[]{TextPaint.class}, Void.TYPE);
        } else {
            // Replaces the paint's color with the stored one, so each span keeps its own color
            // whatever link color the text view uses.
            ds.setColor(this.color);
            ds.setUnderlineText(false);
        }
    }
}
