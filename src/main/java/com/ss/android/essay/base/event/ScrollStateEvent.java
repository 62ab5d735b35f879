package com.ss.android.essay.base.event;

/**
 * Posted by a channel list as it scrolls: the title bar style to use (0 transparent over the topic
 * background, 1 plain) and whether the list is at its top.
 */
public class ScrollStateEvent {
    private int titleStyle;
    private boolean atTop;

    public int getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
    }

    public boolean isAtTop() {
        return atTop;
    }

    public void setAtTop(boolean atTop) {
        this.atTop = atTop;
    }
}
