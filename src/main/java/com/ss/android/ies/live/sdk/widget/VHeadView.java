/*
 * A drawee view that first draws its image and then, while vAble is set, paints a badge drawable
 * over its lower right corner.
 */
package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.ies.live.sdk.R;

/** A user's head picture that can carry the verified ("V") badge at its lower right. */
public class VHeadView extends SimpleDraweeView {
    private boolean vAble;
    private Drawable badge;

    public VHeadView(Context context) {
        super(context);
    }

    public VHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows or hides the verified badge. */
    public void setVAble(boolean vAble) {
        if (this.vAble != vAble) {
            this.vAble = vAble;
            // The view redraws only on a real change, because the badge is painted only in onDraw.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!vAble) {
            return;
        }
        // The badge drawable is loaded on the first draw that needs it and reused after that.
        if (badge == null) {
            badge = getResources().getDrawable(R.drawable.live_v_badge);
        }
        // The badge is a square a third of the shorter side. A 90x120 view gets a 30 px badge with
        // bounds from (60, 90) to (90, 120).
        int size = Math.min(getWidth(), getHeight()) / 3;
        badge.setBounds(getWidth() - size, getHeight() - size, getWidth(), getHeight());
        badge.draw(canvas);
    }
}
