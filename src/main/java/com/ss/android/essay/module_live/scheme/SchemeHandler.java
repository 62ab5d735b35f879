/*
 * Turns a JSON action object into navigation inside the live feature. handleScheme reads the type
 * field and dispatches: room enters a chat room built from args.room_id, profile opens a user
 * profile from args.user_id, and charge starts one of two activities depending on login state. It
 * returns true once a known type has been dispatched, even when the helper finds no usable args
 * and does nothing. It returns false for a null activity or an unknown or missing type.
 */
package com.ss.android.essay.module_live.scheme;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.app.ChatRoomEntry;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;
import com.ss.android.ugc.live.core.ui.profile.navigation.UserProfileNavigator;

import org.json.JSONObject;

public class SchemeHandler {
    public static ChangeQuickRedirect patchRedirect;

    public static boolean handleScheme(Activity context, JSONObject schemaData) {
        if (PatchProxy.isSupport(new Object[]{context, schemaData}, null, patchRedirect, true, 6609, new Class[]{Activity.class, JSONObject.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, schemaData}, null, patchRedirect, true, 6609, new Class[]{Activity.class, JSONObject.class}, Boolean.TYPE)).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            // A missing type matches no case and yields false.
            switch (schemaData.optString("type")) {
                // The room case needs no Activity; openRoom only reads the JSON.
                case "room":
                    openRoom(schemaData);
                    return true;
                case "profile":
                    openProfile(context, schemaData);
                    return true;
                case "charge":
                    openRechargePage(context);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * When no account is logged in, starts the class from getAction(1) with check_first_auth set
     * to true; otherwise starts the class from getAction(9) with no extras.
     */
    private static void openRechargePage(Activity context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 6610, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 6610, new Class[]{Activity.class}, Void.TYPE);
        } else if (!AccountManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, UIRouter.getInstance().getAction(1));
            intent.putExtra("check_first_auth", true);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, UIRouter.getInstance().getAction(9)));
        }
    }

    private static void openProfile(Activity context, JSONObject schemaData) {
        if (PatchProxy.isSupport(new Object[]{context, schemaData}, null, patchRedirect, true, 6611, new Class[]{Activity.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, schemaData}, null, patchRedirect, true, 6611, new Class[]{Activity.class, JSONObject.class}, Void.TYPE);
            return;
        }
        // Missing args or an empty user_id make this a no-op; otherwise the string id is parsed to
        // a long before the profile is opened.
        JSONObject args = schemaData.optJSONObject("args");
        if (args != null) {
            String userId = args.optString("user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                UserProfileNavigator.openUserProfile(context, Long.parseLong(userId));
            }
        }
    }

    private static void openRoom(JSONObject schemaData) {
        if (PatchProxy.isSupport(new Object[]{schemaData}, null, patchRedirect, true, 6612, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{schemaData}, null, patchRedirect, true, 6612, new Class[]{JSONObject.class}, Void.TYPE);
            return;
        }
        // As with profiles, missing args or an empty room_id make this a no-op.
        JSONObject args = schemaData.optJSONObject("args");
        if (args != null) {
            String roomId = args.optString("room_id", "");
            if (!TextUtils.isEmpty(roomId)) {
                // The entry source is recorded on LiveSdkManager before the room is entered, so it
                // is already set when enterRoom runs.
                LiveSdkManager.inst().setLiveEntryFrom(6);
                long idLong = Long.parseLong(roomId);
                // Only the id is set on the Room, so enterRoom receives just that id and the
                // event's source of 5.
                Room room = new Room();
                room.setId(idLong);
                ChatRoomEnterEvent event = new ChatRoomEnterEvent(room);
                event.source = 5;
                ChatRoomEntry.enterRoom(event);
            }
        }
    }
}
