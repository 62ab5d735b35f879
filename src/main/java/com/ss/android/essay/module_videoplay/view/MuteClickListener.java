/*
 * Toggles mute on a VideoControllerView: it flips the owner's mIsMute flag, applies it to
 * mPlayerController and refreshes the mute button from the new value.
 */
package com.ss.android.essay.module_videoplay.view;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MuteClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final VideoControllerView owner;

    MuteClickListener(VideoControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5451, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5451, new Class[]{View.class}, Void.TYPE);
        } else if (owner.mPlayerController != null) {
            owner.mIsMute = !owner.mIsMute;
            owner.mPlayerController.setIsMute(owner.mIsMute);
            // Passes 2 when now muted and 1 when unmuted.
            owner.updateMuteBtnState(owner.mIsMute ? 2 : 1);
        }
    }
}
