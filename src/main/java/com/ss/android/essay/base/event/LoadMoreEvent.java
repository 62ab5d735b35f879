package com.ss.android.essay.base.event;

/**
 * Posted as a list scrolls or a page is switched: whether the floating buttons (publish, activity
 * entrance) should show (true) or fold away (false).
 */
public class LoadMoreEvent {
    private final boolean show;

    public LoadMoreEvent(boolean show) {
        this.show = show;
    }

    public boolean shouldShow() {
        return show;
    }
}
