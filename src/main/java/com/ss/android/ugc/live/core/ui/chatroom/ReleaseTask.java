/*
 * Runnable that, when run on whichever thread executes it, disconnects the single shared
 * WebSocketManager instance.
 */
package com.ss.android.ugc.live.core.ui.chatroom;

import com.ss.android.ies.live.sdk.websocket.WebSocketManager;

public class ReleaseTask implements Runnable {
    final EssayLiveActivity activity;

    ReleaseTask(EssayLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WebSocketManager.getInstance().disconnect();
    }
}
