/*
 * Reports to the server which link-mic gifts already have resources on this device for a given
 * room. reportSupportedGifts builds a comma-separated id list from GiftManager's link-mic gifts
 * whose resource GiftResourceManager reports as present. It then posts room_id and gift_ids from a
 * TaskManager background task and ignores the response.
 */
package com.ss.android.ies.live.broadcast.sticker;

import android.util.Log;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.message.HttpParam;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.ugc.live.gift.resource.GiftResource;
import com.ss.ugc.live.gift.resource.GiftResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GiftResources {

    public static ChangeQuickRedirect quickRedirect;

    public static void reportSupportedGifts(final long roomId) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId)}, null, quickRedirect, true, 7098, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId)}, null, quickRedirect, true, 7098, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        List<Gift> gifts = GiftManager.getInstance().getLinkMicGifts();
        Log.e("gift_resources", "" + gifts.size());
        // With no link-mic gifts, no request is sent. When gifts exist but none has a resource,
        // the request still goes out with an empty gift_ids.
        if (gifts.size() == 0) {
            return;
        }
        // Comma-separated ids of the gifts whose resources are already available
        StringBuilder sb = new StringBuilder();
        // Tracks whether an id has been written yet, so commas go only between ids: gifts 11, 12
        // and 13 with 12 missing give "11,13".
        boolean first = true;
        for (Gift gift : gifts) {
            GiftResource resource = new GiftResource(gift.getId(), gift.getResourceUrl(), gift.getResourceMd5(), true);
            if (GiftResourceManager.getInstance().hasResource(resource)) {
                if (first) {
                    sb.append(gift.getId());
                    first = false;
                } else {
                    sb.append(",").append(gift.getId());
                }
            }
        }

        // Final local so the anonymous Callable can capture the builder; the string is produced
        // only when the task runs.
        final StringBuilder ids = sb;
        TaskManager.inst().commit(new Callable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7095, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7095, new Class[0], Object.class);
                }
                List<HttpParam> params = new ArrayList<>();
                params.add(new HttpParam("room_id", String.valueOf(roomId)));
                params.add(new HttpParam("gift_ids", ids.toString()));

                // No response handler is passed, so the result is discarded and call() returns
                // null.
                ApiClient.executePost("https://api.example/app/face_gift/set_room_supported/", params, (ApiClient.ResponseHandler) null);

                return null;
            }
        });
    }
}
