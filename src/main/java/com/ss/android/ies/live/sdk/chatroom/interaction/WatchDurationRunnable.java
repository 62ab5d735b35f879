package com.ss.android.ies.live.sdk.chatroom.interaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable on the host activity's handler that reschedules itself. Each run logs a "watch_onemin"
 * event with the current user id, the room id and the request id, then posts itself again 60
 * seconds later. The chain stops at the first run that finds the activity's view no longer valid,
 * because that run posts nothing.
 */
public class WatchDurationRunnable implements Runnable{
    public static ChangeQuickRedirect patchRedirect;

    final LivePlayActivity host;
    WatchDurationRunnable(LivePlayActivity host){this.host = host;}

    @Override
    public void run() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8001, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8001, new Class[0], Void.TYPE);
        }else if(host.isViewValid()){
            JSONObject extra = new JSONObject();
            try {
                // A JSON failure only prints the stack trace; the event is still logged without
                // request_id.
                extra.put("request_id", host.requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LiveSDKContext.inst().getMobClick().onEvent(host, "watch_onemin", "live", CurrentUserManager.getInstance().getUserId(),
                    host.roomId, extra);
            // 60000 ms is one minute; because this same instance is reposted, removeCallbacks with
            // it on the handler cancels the pending run.
            host.handler.postDelayed(this, 60000);
        }
    }
}
