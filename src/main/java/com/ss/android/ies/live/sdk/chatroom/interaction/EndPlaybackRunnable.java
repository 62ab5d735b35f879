/*
 * Runnable that takes the owning screen, reached through a ChatRoomSizeListener, out of the
 * anchor-info layout. It hides the anchor info and the edit circle, shows the input bar, turns the
 * activity immersive and hides the close button, undoing each step of StartPlaybackRunnable.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class EndPlaybackRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final ChatRoomSizeListener outer;

    EndPlaybackRunnable(ChatRoomSizeListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8009, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8009, new Class[0], Void.TYPE);
            return;
        }
        if (this.outer.owner.chatViewModule != null) {
            this.outer.owner.chatViewModule.hideAnchorInfo();
        }

        if (this.outer.owner.toolbarView != null) {
            this.outer.owner.toolbarView.hideEditCircle();
            this.outer.owner.toolbarView.showInputBar();
        }

        if (this.outer.owner.getActivity() != null) {
            this.outer.owner.getActivity().setImmersive(true);
        }

        // closeButton is used without a null check, so it must already be set when this runs.
        this.outer.owner.closeButton.setVisibility(View.GONE);
    }
}
