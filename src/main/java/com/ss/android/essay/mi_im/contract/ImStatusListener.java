/*
 * Callback carrying the connection flag and unread count together.
 */
package com.ss.android.essay.mi_im.contract;

public interface ImStatusListener {
    void onStatusChanged(boolean isConnected, int unreadCount);
}
