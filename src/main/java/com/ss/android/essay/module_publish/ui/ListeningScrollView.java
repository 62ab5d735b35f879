/*
 * A ScrollView that reports each scroll-position change to at most one listener, after the
 * platform's own onScrollChanged handling has run. When changeQuickRedirect routes onScrollChanged
 * through PatchProxy, the dispatched code runs instead, and neither the superclass nor the
 * listener is called.
 */
package com.ss.android.essay.module_publish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ListeningScrollView extends ScrollView {
    public ListeningScrollView(Context context) {
        super(context);
    }

    public ListeningScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListeningScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held: setting another replaces it, and setting null stops the
     * forwarding.
     */
    private OnScrollChangedListener scrollChangedListener;

    public void setScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    /**
     * Gets the new and previous horizontal and vertical scroll offsets, in the order the
     * platform's onScrollChanged passes them.
     */
    public interface OnScrollChangedListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(PatchProxy.isSupport(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 5451, new Class[]{int.class, int.class, int.class, int.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 5451, new Class[]{int.class, int.class, int.class, int.class}, void.class);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the scroll is handled by the superclass alone.
        if (null != scrollChangedListener) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
