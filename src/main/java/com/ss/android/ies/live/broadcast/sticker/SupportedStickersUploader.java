/*
 * Callable that reads the sticker gift ids LiveCocos2dEngine supports and posts them, together
 * with the room id, as the form parameters room_id and gift_ids. Without a patch, the body returns
 * null on both paths, so callers get no result from it.
 */
package com.ss.android.ies.live.broadcast.sticker;

import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.params.RequestParam;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SupportedStickersUploader implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;

    final long roomId;

    SupportedStickersUploader(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6258, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6258, new Class[0], Object.class);
        }
        int[] supportedStickers = LiveCocos2dEngine.getInstance().getSupportStickersST();
        // With no supported stickers, no request is sent at all.
        if (supportedStickers.length == 0) {
            return null;
        }
        StringBuilder supportStickers = new StringBuilder();
        // The separator starts empty and becomes a comma after the first id, so {12, 34, 56}
        // becomes "12,34,56" with no leading or trailing comma.
        String split = "";
        for (int g : supportedStickers) {
            supportStickers.append(split).append(g);
            split = ",";
        }
        List<RequestParam> parameters = new ArrayList<>();
        parameters.add(new RequestParam("room_id", String.valueOf(roomId)));
        parameters.add(new RequestParam("gift_ids", supportStickers.toString()));
        ApiRequest.post("https://live.example/api/face_gift/set_room_supported/", parameters, (ApiRequest.ResponseParser<Object>) null);
        return null;
    }

}
