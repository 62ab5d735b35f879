/*
 * Receives the new unread message count as a single int.
 */
package com.ss.android.essay.base.pm.listener;

public interface UnreadCountListener {
    void updateUnreadCount(int newUnreadCount);
}
