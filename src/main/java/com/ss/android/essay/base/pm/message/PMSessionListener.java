package com.ss.android.essay.base.pm.message;

/**
 * The chat screen as the message rows see it.
 */
public interface PMSessionListener {
    /** The row at position was deleted. */
    void onMessageUpdated(int position);

    /** The image of the row at position was tapped. */
    void onItemBound(int position);
}
