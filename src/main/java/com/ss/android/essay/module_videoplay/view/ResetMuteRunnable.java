/*
 * Runnable that returns a VideoControllerView to the unmuted state: it clears mIsMute, shows the
 * sound-on icon, makes the mute button clickable but hidden, and then applies the flag to the
 * player.
 */
package com.ss.android.essay.module_videoplay.view;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_videoplay.R;

public class ResetMuteRunnable implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;
    final VideoControllerView owner;

    ResetMuteRunnable(VideoControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5456, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5456, new Class[0], Void.TYPE);
            return;
        }
        owner.mIsMute = false;
        owner.mMuteBtn.setImageResource(R.drawable.sound_on);
        owner.mMuteBtn.setClickable(true);
        owner.mMuteBtn.setVisibility(View.GONE);
        // Runs last, so the player receives the already-cleared mIsMute, which is false.
        owner.mPlayerController.setIsMute(owner.mIsMute);
    }
}
