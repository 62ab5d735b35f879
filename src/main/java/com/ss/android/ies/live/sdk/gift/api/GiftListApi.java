/*
 * Fetches the gift list for the room held by RoomHolder and parses the response with
 * GiftListResponseParser. It returns null without any request when no room is held.
 */
package com.ss.android.ies.live.sdk.gift.api;

import com.bytedance.ies.api.ApiClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.model.GiftListResult;

public class GiftListApi {

    public static ChangeQuickRedirect changeQuickRedirect;

    public GiftListResult fetchGiftList() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7844, new Class[0], GiftListResult.class)) {
            return (GiftListResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7844, new Class[0], GiftListResult.class);
        }

        if (RoomHolder.getInstance().getRoom() == null) {
            // With no room there is no room_id to send, so the caller gets null instead of an
            // exception.
            return null;
        }

        // Example: room id 42 gives the query room_id=42. The parser receives this API object as
        // its owner.
        return ApiClient.executeWithParser("https://live.example/live/gift/?" + "room_id=" + RoomHolder.getInstance().getRoom().getId(), new GiftListResponseParser(this));
    }
}
