/*
 * Builds live API URLs to block or unblock a user and to fetch one page of a block list or silence
 * list, then sends them through ApiClient. sendBlockRequest posts and reads no reply, while
 * fetchKickoutList sends a GET whose body KickoutParser turns into a KickoutResult. Both run
 * synchronously, throw on failure, and are called from BlockCallable and ListCallable.
 */
package com.ss.android.ies.live.sdk.kickout.api;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.ies.live.sdk.kickout.model.KickoutResult;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 请求踢出接口
 */
public class KickoutApi {

    /**
     * When a patch is registered here, each method forwards its arguments to it and skips its own
     * body.
     */
    public static ChangeQuickRedirect quickRedirect;

    /***
     * @param isBlock true 屏蔽，false 取消屏蔽
     */
    public static void sendBlockRequest(boolean isBlock, long fromUserId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Byte(isBlock ? (byte) 1 : (byte) 0), new Long(fromUserId)}, null, quickRedirect, true, 9049, new Class[]{Boolean.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isBlock ? (byte) 1 : (byte) 0), new Long(fromUserId)}, null, quickRedirect, true, 9049, new Class[]{Boolean.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // The id is formatted with Locale.US so that its digits stay ASCII whatever the device
        // locale.
        String url = isBlock ?
                String.format(Locale.US, "https://live-api.example/live/user/%d/_block/", fromUserId) :
                String.format(Locale.US, "https://live-api.example/live/user/%d/_unblock/", fromUserId);
        Logger.e("Banned", "kick_url:" + url);
        // Posts an empty parameter list and passes no parser, so nothing from the reply reaches
        // the caller.
        ApiClient.executePost(url, new ArrayList(), (ApiRequest.ResponseParser) null);
    }

    /***
     * @param roomId 用户id（踢出列表）或房间id（禁言列表）
     * @param path 获取列表类型，禁言列表或踢出列表
     * @param offset 请求偏移量
     * @param count 每页条目个数
     */
    public static KickoutResult fetchKickoutList(long roomId, String path, int offset, int count) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), path, new Integer(offset), new Integer(count)}, null, quickRedirect, true, 9050, new Class[]{Long.TYPE, String.class, Integer.TYPE, Integer.TYPE}, KickoutResult.class)) {
            return (KickoutResult) PatchProxy.accessDispatch(new Object[]{new Long(roomId), path, new Integer(offset), new Integer(count)}, null, quickRedirect, true, 9050, new Class[]{Long.TYPE, String.class, Integer.TYPE, Integer.TYPE}, KickoutResult.class);
        }
        // Only the exact string activity_kick_out selects the block list keyed by a user id. Any
        // other path selects the silence list keyed by a room id, and a null path throws
        // NullPointerException.
        String url = path.equals("activity_kick_out") ?
                String.format(Locale.US, "https://live-api.example/live/user/%d/_blocklist/", roomId) :
                String.format(Locale.US, "https://live-api.example/live/room/%d/_silencelist/", roomId);
        // offset and count go into the query string unchanged, with no range check here.
        UrlBuilder builder = new UrlBuilder(url);
        builder.addParam("count", count);
        builder.addParam("offset", offset);
        return (KickoutResult) ApiClient.executeGet(builder.toString(), new KickoutParser());
    }

}
