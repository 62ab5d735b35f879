/*
 * Requests the in-room banner for a live room off the calling thread. fetchBanner is the viewer
 * form and forwards to fetchBannerWithUserType with the anchor flag off. That method builds the
 * query URL from the location, room id and user type, then commits a Callable to TaskManager
 * together with the caller's Handler and message code. The Callable performs the GET and parses
 * the body into a Banner. Each method first asks PatchProxy whether a replacement is installed on
 * patchRedirect and, if one is, dispatches to it instead of running its own body.
 */
package com.ss.android.ies.live.sdk.banner.room;

import android.os.Handler;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;

import java.util.concurrent.Callable;

public class BannerFetcher {
    public static ChangeQuickRedirect patchRedirect;

    public BannerFetcher() {
    }

    public static void fetchBanner(Handler handler, int what, long roomId, String location) {
        if (PatchProxy.isSupport(new Object[]{handler, Integer.valueOf(what), Long.valueOf(roomId), location}, null, patchRedirect, true, 9058, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, Integer.valueOf(what), Long.valueOf(roomId), location}, null, patchRedirect, true, 9058, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, String.class}, Void.TYPE);
        } else {
            // Passing false fixes user_type at 1 for this entry point.
            fetchBannerWithUserType(handler, what, roomId, location, false);
        }
    }

    public static void fetchBannerWithUserType(Handler handler, int what, long roomId, String location, boolean isAnchor) {
        if (PatchProxy.isSupport(new Object[]{handler, Integer.valueOf(what), Long.valueOf(roomId), location, Byte.valueOf(isAnchor ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 9059, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, Integer.valueOf(what), Long.valueOf(roomId), location, Byte.valueOf(isAnchor ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 9059, new Class[]{Handler.class, Integer.TYPE, Long.TYPE, String.class, Boolean.TYPE}, Void.TYPE);
        } else {
            UrlBuilder builder = new UrlBuilder("https://api.example/live/banner/in_room/");
            builder.addParam("type", location);
            builder.addParam("room_id", roomId);
            // user_type: 2 when the flag is set, 1 otherwise
            builder.addParam("user_type", isAnchor ? 2 : 1);
            // The builder is read only inside call(), which runs later, so every parameter must be
            // added before this commit. The handler and what code are handed to TaskManager with
            // the task and are not used here.
            TaskManager.inst().commit(handler, new Callable<Object>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9057, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9057, new Class[0], Object.class) : ApiClient.getAndParse(builder.toString(), Banner.class);
                }
            }, what);
        }
    }
}
