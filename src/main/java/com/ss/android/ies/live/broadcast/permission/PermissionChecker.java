package com.ss.android.ies.live.broadcast.permission;

import android.app.Activity;

import com.ss.android.ies.live.sdk.chatroom.model.Room;

/**
 * The app's share channels as going live uses them (RoomPermissionChecker answers it): whether a
 * platform can be shared to from this device, and the share of a room to one platform (true once
 * it was handed to that platform).
 */
public interface PermissionChecker {
    boolean checkWeixinAccess(Activity activity);

    boolean checkWeixinMomentsAccess(Activity activity);

    boolean checkQqAccess(Activity activity);

    boolean checkQzoneAccess(Activity activity);

    boolean checkWeiboAccess(Activity activity);

    boolean checkWeixinRoomAccess(Room room, Activity activity);

    boolean checkWeixinMomentsRoomAccess(Room room, Activity activity);

    boolean checkQqRoomAccess(Room room, Activity activity);

    boolean checkQzoneRoomAccess(Room room, Activity activity);

    boolean checkWeiboRoomAccess(Room room, Activity activity);
}
