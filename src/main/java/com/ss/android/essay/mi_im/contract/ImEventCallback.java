/*
 * Callback for an int connection state and received messages with a long time.
 */
package com.ss.android.essay.mi_im.contract;

public interface ImEventCallback {
    void onConnectionState(int state);

    void onMessageReceived(String message, long time);
}
