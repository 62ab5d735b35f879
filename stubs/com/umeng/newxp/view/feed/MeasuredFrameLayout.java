/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;
import android.widget.FrameLayout;

/** A frame that tells its listener each time it is measured. */
public class MeasuredFrameLayout extends FrameLayout {
    public interface OnMeasuredListener {
        void onMeasured(int widthMeasureSpec, int heightMeasureSpec);
    }

    private OnMeasuredListener listener;

    public MeasuredFrameLayout(Context context) {
        super(context);
    }

    public void setOnMeasuredListener(OnMeasuredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (listener != null) {
            listener.onMeasured(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
