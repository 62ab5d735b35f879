/*
 * Replay button listener that restarts the video via the owner's listReplay, notifies
 * mClickCallback, may unmute the player, and hides the diversion layout.
 */
package com.ss.android.essay.module_videoplay.view;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ReplayClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final VideoControllerView owner;

    ReplayClickListener(VideoControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5449, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5449, new Class[]{View.class}, Void.TYPE);
        } else {
            owner.listReplay();
            // mIsAutoPlay is read after listReplay, so it holds the owner's value once the replay
            // has been started.
            boolean auto = owner.mIsAutoPlay;
            if (owner.mClickCallback != null) {
                owner.mClickCallback.onReplayClicked();
            }
            // Unmutes only when all three conditions hold: auto-play was set, the full-screen
            // button is visible, and the config does not auto-play video.
            if (auto && owner.mFullScreenBtnFunc.getVisibility() == View.VISIBLE && !owner.videoPlayConfig.getAutoPlayVideo()) {
                owner.mPlayerController.setIsMute(false);
            }
            if (owner.mDiversionLayout != null) {
                owner.mDiversionLayout.onHide();
            }
        }
    }
}
