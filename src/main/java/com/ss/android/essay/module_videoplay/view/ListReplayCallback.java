/*
 * Adapter that lets a list-replay event from IVideoViewEventListener restart playback through the
 * owner's listReplay, the same call ReplayClickListener makes before its extra steps.
 */
package com.ss.android.essay.module_videoplay.view;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.callback.IVideoViewEventListener;

public class ListReplayCallback implements IVideoViewEventListener.ListReplayListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final VideoControllerView owner;

    ListReplayCallback(VideoControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void onListReplay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5446, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5446, new Class[0], Void.TYPE);
        } else {
            // There are no null checks or callbacks here; only the owner's listReplay runs.
            owner.listReplay();
        }
    }
}
