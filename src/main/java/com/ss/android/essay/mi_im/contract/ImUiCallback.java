/*
 * Callback for a mute flag at an index and unread count changes.
 */
package com.ss.android.essay.mi_im.contract;

public interface ImUiCallback {
    void onMuteChanged(int index, boolean muted);

    void onUnreadChanged(int count);
}
