/*
 * Runnable that shows the follow reminder for the room's owner on the host fragment. It acts only
 * when every check passes: the view is ready, the login helper is enabled, room and owner exist,
 * the live is not interactive, the owner's follow status is 0, and a reminder view exists. It then
 * hides the keyboard, shows the reminder, sets sessionEnded and logs a show event; if any check
 * fails, it does nothing.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;

import org.json.JSONObject;

public class FollowPopupRunnable implements Runnable{
    public static ChangeQuickRedirect patchRedirect;

    final LiveInteractionFragment host;

    FollowPopupRunnable(LiveInteractionFragment host){this.host = host;}

    @Override
    public void run() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8076, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8076, new Class[0], Void.TYPE);
        }else if(host.viewReady && LiveSDKContext.inst().getLoginHelper().isEnabled() && host.room != null && null != host.room.getOwner()
                && !host.isInteractLive && host.room.getOwner().getFollowStatus() == 0 && null != host.followRemindView){
            host.hideKeyboard();
            host.followRemindView.showRemind(host.room);
            host.sessionEnded = true;
            JSONObject extra = new JSONObject();
            try {
                extra.put("request_id", host.room.getRequestId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The event's two numeric slots carry the owner's id and the follow-notice duration
            // from LiveSettingsManager.
            LiveSDKContext.inst().getMobClick().onEvent(host.getContext(), "live_follow_popup", "show", host.room.getOwner().getId(), LiveSettingsManager.getInstance().getRoomFollowNoticeDuration(), extra);
        }
    }
}
