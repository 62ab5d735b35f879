package com.bytedance.ies.uikit.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** A pull-to-refresh layout whose listener may be given under either name. */
public class I18nSwipeRefreshLayout extends SwipeRefreshLayout {

    /** Told when the user pulled to refresh. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public I18nSwipeRefreshLayout(Context context) {
        super(context);
    }

    public I18nSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
