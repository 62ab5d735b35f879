package com.ss.android.essay.base.widget;

/** Told each size change of the private-message list (PMMessageListView), after the list's own. */
public interface SizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
