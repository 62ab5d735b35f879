/*
 * Play/pause button listener that debounces taps, toggles playback through the owner's playPause,
 * and then reports the resulting state to mClickCallback. The debounce timestamp lives on the
 * owner in mLastClickedTime.
 */
package com.ss.android.essay.module_videoplay.view;

import android.view.View;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PlayPauseClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final VideoControllerView owner;

    PlayPauseClickListener(VideoControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 5453, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 5453, new Class[]{View.class}, Void.TYPE);
        } else if (System.currentTimeMillis() - owner.mLastClickedTime < 200) {
            Logger.d("MediaPlay_VideoControllerView", "111Clicked TOO QUICK!!");
        } else {
            owner.mLastClickedTime = System.currentTimeMillis();
            Logger.d("MediaPlay_VideoControllerView", "video controllerview  clicked playPause");
            owner.playPause();
            // Read after playPause, so playing reflects the new state: playing leads to
            // onPlayClicked, and paused leads to onPauseClicked.
            boolean playing = owner.mPlayerController.isPlaying();
            if (owner.mClickCallback != null) {
                if (playing) {
                    owner.mClickCallback.onPlayClicked();
                } else {
                    owner.mClickCallback.onPauseClicked();
                }
            }
        }
    }
}
