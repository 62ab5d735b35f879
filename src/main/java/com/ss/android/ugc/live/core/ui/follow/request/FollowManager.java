/*
 * Builds the follow URL for a user and submits a FollowTask for it to TaskManager, together with
 * the handler the caller passed in.
 */
package com.ss.android.ugc.live.core.ui.follow.request;

import android.os.Handler;

import com.bytedance.ies.util.thread.TaskManager;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.ies.live.sdk.app.ConnectionManager;

import java.util.Locale;

public class FollowManager {

    private static FollowManager instance;
    private FollowManager(){}

    public static FollowManager getInstance(){
        if(instance == null){
            instance = new FollowManager();
        }
        return instance;
    }

    public void sendFollowRequest(Handler handler, long userId, String showSource){
        // Locale.US keeps %d in ASCII digits whatever the device locale; for example, user 42
        // gives a path ending in /user/42/_follow/.
        String url = String.format(Locale.US, "https://api.example/live/user/%d/_follow/", userId);
        UrlBuilder urlBuilder = new UrlBuilder(url);

        // room_id is added only while the connection manager has a current room, so a follow made
        // outside a room carries no room id.
        if(ConnectionManager.getInstance().getCurrentRoom() != null){
            urlBuilder.addParam("room_id",ConnectionManager.getInstance().getCurrentRoomId());
        }

        url = urlBuilder.toString();

        TaskManager.inst().commit(handler, new FollowTask(this, userId, url, showSource), 0);

    }
}
