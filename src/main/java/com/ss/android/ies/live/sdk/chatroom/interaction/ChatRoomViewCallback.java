/*
 * Forwards fan-ticket totals from the chat message module to the host fragment's chat view module,
 * and answers whether fan tickets may be shown by reading the host's loginDialogShown flag.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.viewmodule.ChatRoomMessageModule;

/**
 * Passes ChatRoomMessageModule callbacks to the host fragment's anchor view (the fan-ticket total
 * gifts bring) and login-dialog state.
 */
public class ChatRoomViewCallback implements ChatRoomMessageModule.FanTicketListener{
    public static ChangeQuickRedirect patchRedirect;

    final LiveInteractionFragment host;
    ChatRoomViewCallback(LiveInteractionFragment host){
        this.host = host;
    }
    @Override
    public void addFanTickets(long total) {
        if(PatchProxy.isSupport(new Object[]{total}, this, patchRedirect, false, 8013, new Class[]{Long.TYPE}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{total}, this, patchRedirect, false, 8013, new Class[]{Long.TYPE}, Void.TYPE);
        }else if(host.chatViewModule != null){
            // Totals that arrive while the host has no chat view module are dropped; the total
            // replaces the shown count instead of adding to it.
            host.chatViewModule.setFanTicketCount(total);
        }

    }

    @Override
    public boolean canShowFanTickets() {
        // Returns the host's loginDialogShown flag as is, so fan tickets may show only while that
        // flag is true.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8014, new Class[0], Boolean.TYPE)?(Boolean)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8014, new Class[0], Boolean.TYPE):host.loginDialogShown;
    }
}
