package com.ss.android.ies.live.sdk.chatroom.interaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.viewmodule.KickViewModule;

/**
 * Passes KickViewModule callbacks to the host fragment's chat view and login-dialog state.
 */
public class ChatRoomViewCallback implements KickViewModule.Callback{
    public static ChangeQuickRedirect patchRedirect;

    final LiveInteractionFragment host;
    ChatRoomViewCallback(LiveInteractionFragment host){
        this.host = host;
    }
    @Override
    public void onTotalUpdated(long total) {
        if(PatchProxy.isSupport(new Object[]{total}, this, patchRedirect, false, 8013, new Class[]{Long.TYPE}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{total}, this, patchRedirect, false, 8013, new Class[]{Long.TYPE}, Void.TYPE);
        }else if(host.chatViewModule != null){
            // chatViewModule may not exist yet, and a total that arrives before it does is
            // dropped, not queued.
            host.chatViewModule.setOnlineCount((int) total);
        }

    }

    @Override
    public boolean isLoginDialogShown() {
        // Returns the host flag as it is at call time, unless a patch supplies the answer.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8014, new Class[0], Boolean.TYPE)?(Boolean)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8014, new Class[0], Boolean.TYPE):host.loginDialogShown;
    }
}
