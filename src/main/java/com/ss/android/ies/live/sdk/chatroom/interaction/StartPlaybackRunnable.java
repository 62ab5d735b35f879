/*
 * Runnable that puts the owning screen, reached through a ChatRoomSizeListener, into the
 * anchor-info layout. It shows the anchor info and the edit circle, hides the input bar, shows the
 * close button and turns immersive mode off; EndPlaybackRunnable reverses these steps.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class StartPlaybackRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final ChatRoomSizeListener outer;

    StartPlaybackRunnable(ChatRoomSizeListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8077, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8077, new Class[0], Void.TYPE);
            return;
        }
        if (this.outer.owner.chatViewModule != null) {
            this.outer.owner.chatViewModule.showAnchorInfo();
        }

        if (this.outer.owner.toolbarView != null) {
            this.outer.owner.toolbarView.showEditCircle();
            this.outer.owner.toolbarView.hideInputBar();
            // Here the close button is shown only when toolbarView exists, while
            // EndPlaybackRunnable hides it unconditionally.
            this.outer.owner.closeButton.setVisibility(View.VISIBLE);
        }

        if (this.outer.owner.getActivity() != null) {
            this.outer.owner.getActivity().setImmersive(false);
        }
    }
}
