/*
 * Routes a scheme JSON to live screens: handleScheme reads "type" and opens a room, a user profile
 * or the charge page. It returns true for those three types and false for a null Activity or any
 * other type. The room and profile routes read an id string from the "args" object and parse it as
 * a long; a missing args object or an empty id makes them do nothing, though handleScheme still
 * returns true.
 */
package com.ss.android.essay.module_live.route;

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

/**
 * 处理直播间路由
 */
public class LiveRouter {
    public static ChangeQuickRedirect patchRedirect;
    public static boolean handleScheme(Activity context, JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{context, json}, null, patchRedirect, true, 6067,new Class[]{Activity.class, JSONObject.class},boolean.class)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, json}, null, patchRedirect, true, 6067,new Class[]{Activity.class, JSONObject.class},boolean.class)).booleanValue();
        }
        // A null Activity returns false before json is read; json itself must not be null, since
        // optString is called on it.
        if (context == null) {
            return false;
        }
        // A missing "type" falls to the default branch and returns false.
        String type = json.optString("type");
        switch(type) {
            case "room"://打开直播间
                openRoom(json);
                break;
            case "profile"://打开个人主页
                openProfile(context, json);
                break;
            case "charge":
                openChargePage(context);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The charge route needs no args and only the login state.
     */
    private static void openChargePage(Activity context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 6068,new Class[]{Activity.class},void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 6068,new Class[]{Activity.class},void.class);
            return;
        }
        // Logged-out users get UIRouter action 1 with check_first_auth set to true; logged-in
        // users go straight to action 9.
        if (!AccountManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, UIRouter.getInstance().getAction(1));
            intent.putExtra("check_first_auth", true);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, UIRouter.getInstance().getAction(9)));
        }
    }

    private static void openProfile(Activity context, JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{context, json}, null, patchRedirect, true, 6069,new Class[]{Activity.class, JSONObject.class},void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, json}, null, patchRedirect, true, 6069,new Class[]{Activity.class, JSONObject.class},void.class);
            return;
        }
        JSONObject args = json.optJSONObject("args");
        if (args == null) {
            return;
        }
        String userIdJson = args.optString("user_id", "");
        if (!TextUtils.isEmpty(userIdJson)) {
            // A non-numeric user_id makes Long.parseLong throw NumberFormatException, which is not
            // caught and propagates out of handleScheme.
            long userId = Long.parseLong(userIdJson);
            UserProfileNavigator.openUserProfile(context, userId);
        }
    }

    private static void openRoom(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, null, patchRedirect, true, 6070,new Class[]{JSONObject.class},void.class)) {
            PatchProxy.accessDispatch(new Object[]{json}, null, patchRedirect, true, 6070,new Class[]{JSONObject.class},void.class);
            return;
        }
        JSONObject args = json.optJSONObject("args");
        if (args == null) {
            return;
        }
        String roomIdJson = args.optString("room_id", "");
        if (!TextUtils.isEmpty(roomIdJson)) {
            // The entry-from value 6 is set on LiveSdkManager before the room is entered; room_id
            // is parsed the same way as user_id and throws the same way.
            LiveSdkManager.inst().setLiveEntryFrom(6);
            long roomId = Long.parseLong(roomIdJson);
            // Only the id is set on the Room; ChatRoomEnterEvent carries it with source 5 to
            // ChatRoomEntry.enterRoom.
            Room room = new Room();
            room.setId(roomId);
            ChatRoomEnterEvent roomWrapper = new ChatRoomEnterEvent(room);
            roomWrapper.source = 5;
            ChatRoomEntry.enterRoom(roomWrapper);
        }
    }
}
