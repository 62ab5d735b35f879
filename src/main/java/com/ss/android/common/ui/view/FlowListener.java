package com.ss.android.common.ui.view;

/** What a FlowScrollView reports while its content scrolls. */
public interface FlowListener {
    /** How far (px) above the end of the content onScrollToBottom starts to fire. */
    int getBottomOffset();

    /** The visible part reached the bottom of the content (less the bottom offset). */
    void onScrollToBottom();

    /**
     * The view scrolled more than one visible height from the last reported position (or for the
     * first time).
     */
    void onScrollPage(int scrollY, int oldScrollY, int lastReportedScrollY, int visibleHeight, int scrollRange);
}
