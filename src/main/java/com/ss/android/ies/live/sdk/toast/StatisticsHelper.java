/*
 * Reports analytics events for the current live room through the MobClick object from
 * LiveSDKContext. Both methods read the room from RoomHolder and send nothing unless it has an
 * owner. Each event carries the room id, and every event except v2 ones also carries a JSON extra
 * with the room's request_id and source. sendEvent credits the event to the current user, while
 * sendPermissionPopupEvent credits its fixed permission_popup/guest_show event to the room owner.
 */
package com.ss.android.ies.live.sdk.toast;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelper {
    public static ChangeQuickRedirect redirect;

    public static void sendEvent(String tag, String label, boolean isV2Event) {
        if (PatchProxy.isSupport(new Object[]{tag, label, new Byte(isV2Event ? (byte) 1 : 0)}, null, redirect, true, 7647, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag, label, new Byte(isV2Event ? (byte) 1 : 0)}, null, redirect, true, 7647, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE);
        } else if (RoomHolder.getInstance().hasOwner()) {
            Context context = LiveSDKContext.inst().getContext();
            Room room = RoomHolder.getInstance().getRoom();
            // v2 events skip the JSON extra and use the five-argument onEvent overload.
            if (isV2Event) {
                LiveSDKContext.inst().getMobClick().onEvent(context, tag, label, CurrentUserManager.getInstance().getUserId(), room.getId());
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // A failing put is only logged, so the event is still sent with whatever fields were
            // added before it.
            try {
                jsonObject.put("request_id", room.getRequestId());
                jsonObject.put("source", room.getUserFrom());
            } catch (JSONException jsonException) {
                Logger.e(jsonException.toString());
            }
            LiveSDKContext.inst().getMobClick().onEvent(context, tag, label, CurrentUserManager.getInstance().getUserId(), room.getId(), jsonObject);
        }
    }

    public static void sendPermissionPopupEvent() {
        if (PatchProxy.isSupport(new Object[0], null, redirect, true, 7648, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, redirect, true, 7648, new Class[0], Void.TYPE);
        } else if (RoomHolder.getInstance().hasOwner()) {
            Context context = LiveSDKContext.inst().getContext();
            Room room = RoomHolder.getInstance().getRoom();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("request_id", room.getRequestId());
                jsonObject.put("source", room.getUserFrom());
            } catch (JSONException jsonException) {
                Logger.e(jsonException.toString());
            }
            LiveSDKContext.inst().getMobClick().onEvent(context, "permission_popup", "guest_show", room.getOwner().getId(), room.getId(), jsonObject);
        }
    }
}
