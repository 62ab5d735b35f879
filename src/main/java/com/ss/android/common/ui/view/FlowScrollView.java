/*
 * Scroll view that reports progress to a FlowListener on every scroll change. It fires
 * onScrollToBottom when the remaining content fits in the visible height plus the listener's
 * bottom offset. It fires onScrollPage on the first report and whenever the position has moved
 * more than one visible height since the last page report.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FlowScrollView extends ScrollView
{
    FlowListener listener;
    // -100 means no scroll position has been reported yet
    int lastScrollY = -100;
    
    public FlowScrollView(Context context)
    {
        super(context);
    }

    public FlowScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FlowScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        
        if (listener != null) {
            int visibleHeight = getHeight();
            int scrollHeight = computeVerticalScrollRange();
            // Example: range 2000, height 800, offset 100 and t 1150 give 850 <= 900, so it fires,
            // and it fires again on each later step near the bottom.
            if (scrollHeight - t <= (visibleHeight + listener.getBottomOffset())) {
                // close enough to the bottom of the content
                listener.onScrollToBottom();
            }
            if (lastScrollY == -100) {
                int oldLastScrollY = lastScrollY;
                lastScrollY = t;
                listener.onScrollPage(t, oldt, oldLastScrollY, visibleHeight, scrollHeight);
            } else if (Math.abs(t - lastScrollY) > visibleHeight)
            {
                // lastScrollY moves only when a page is reported, so small scrolls add up until
                // they pass one visible height.
                int oldLastScrollY = lastScrollY;
                lastScrollY = t;
                listener.onScrollPage(t, oldt, oldLastScrollY, visibleHeight, scrollHeight);
            }
        }
    }

    public void setFLowListener(FlowListener listener) {
        this.listener = listener;
    }

}
