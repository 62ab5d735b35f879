package com.ss.android.ies.live.broadcast.api;

import android.app.Activity;

import com.ss.android.ies.live.sdk.chatroom.model.Room;

/**
 * The app's share of a broadcast to one platform (MediaUtils.shareLive): true once the share was
 * handed to that platform.
 */
public interface LiveStateCallback {
    boolean shareToQQ(Room room, Activity activity);

    boolean shareToQzone(Room room, Activity activity);

    boolean shareToWeibo(Room room, Activity activity);

    boolean shareToWeixin(Room room, Activity activity);

    boolean shareToWeixinMoments(Room room, Activity activity);
}
