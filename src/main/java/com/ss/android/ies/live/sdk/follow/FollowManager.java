/*
 * A lazily created singleton that builds the follow and unfollow URLs for a user id. It submits
 * FollowApi.postFollow as a Callable to TaskManager with the caller's Handler, tagging results
 * with message id 0 for follow and 1 for unfollow, which FollowController.handleMsg switches on.
 * follow also adds the current room's id when a room is held; unfollow sends no room id.
 */
package com.ss.android.ies.live.sdk.follow;

import android.os.Handler;

import com.bytedance.ies.util.thread.TaskManager;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * This class sends the user follow and unfollow requests.
 */
public class FollowManager {

    private static FollowManager instance;

    private FollowManager() {}

    public static FollowManager getInstance() {
        if(null == instance) {
            instance = new FollowManager();
        }
        return instance;
    }

    public void follow(Handler handler, final long userId, final String fromLabel) {
        // Locale.US makes %d format the user id with ASCII digits whatever the device locale is.
        UrlBuilder ub = new UrlBuilder(String.format(Locale.US, "https://api.example/app/user/%d/_follow/", userId));

        // The room is read on the calling thread, so the room_id reflects the room held when
        // follow is called, not when the task runs.
        Room room = RoomHolder.getInstance().getRoom();
        if (null != room) {
            ub.addParam("room_id", room.getId());
        }
        final String url = ub.toString();

        // message id 0: follow result
        TaskManager.inst().commit(handler, new Callable<FollowPair>() {
            @Override
            public FollowPair call() throws Exception {
                return FollowApi.postFollow(userId, url, fromLabel);
            }
        }, 0);
    }

    public void unfollow(Handler handler, final long userId, final String fromLabel) {
        // Built without room_id, unlike follow.
        final String url = String.format(Locale.US, "https://api.example/app/user/%d/_unfollow/", userId);

        // message id 1: unfollow result
        TaskManager.inst().commit(handler, new Callable<FollowPair>() {
            @Override
            public FollowPair call() throws Exception {
                return FollowApi.postFollow(userId, url, fromLabel);
            }
        }, 1);
    }

}
