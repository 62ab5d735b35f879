/*
 * Watches the chat room layout's height and posts one of two runnables to the fragment's handler,
 * depending on how far the height has dropped.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import com.bytedance.common.utility.Logger;
import com.ss.android.ies.live.sdk.chatroom.widget.SizeChangeFrameLayout;

public class ChatRoomSizeListener implements SizeChangeFrameLayout.OnSizeChangedListener {

    private int peakHeight;
    final LiveInteractionFragment owner;

    ChatRoomSizeListener(LiveInteractionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSizeChanged2(int w, int h, int oldw, int oldh) {
        Logger.d(LiveInteractionFragment.TAG, "onSizeChanged old height is " + oldh + " height " + h);
        // Keeps the tallest height seen so far: a drop from 1800 to 1000 posts the end runnable,
        // and a later return to 1790 posts the start one.
        peakHeight = peakHeight > Math.max(oldh, h) ? peakHeight : Math.max(oldh, h);
        // A zero old height, as on first layout, posts nothing.
        if (oldh != 0) {
            if (oldh - h <= 200 && peakHeight - h <= 200) {
                owner.handler.post(new StartPlaybackRunnable(this));
            } else {
                owner.handler.post(new EndPlaybackRunnable(this));
            }
        }
    }
}
