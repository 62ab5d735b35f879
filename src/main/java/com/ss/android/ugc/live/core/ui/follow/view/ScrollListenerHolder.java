package com.ss.android.ugc.live.core.ui.follow.view;

import android.widget.AbsListView;

/** A list page that passes its list's scroll events on to a listener its host gives it. */
public interface ScrollListenerHolder {
    void setScrollListener(AbsListView.OnScrollListener listener);
}
