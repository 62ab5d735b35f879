/*
 * Rebuilds a gift list result from the JSON text saved in shared preferences. It is a Callable
 * that returns that result, or null when nothing is stored.
 */
package com.ss.android.ies.live.sdk.gift;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.model.GiftListResult;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import java.util.concurrent.Callable;

import org.json.JSONArray;

public class GiftListCacheLoader implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final GiftManager manager;

    GiftListCacheLoader(GiftManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7840, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7840, new Class[0], Object.class);
        }
        String jsonString = SharePrefCache.inst().getGiftListJsonString();
        // A null or empty stored string yields null without parsing, so callers must handle a null
        // result.
        if (StringUtils.isEmpty(jsonString)) {
            return null;
        }
        GiftListResult result = new GiftListResult();
        // Malformed stored text makes the JSONArray constructor throw, and call() passes that out.
        // Only the gift list is set; no fast gift id is restored.
        result.setGiftList(Gift.fromJson(new JSONArray(jsonString)));
        return result;
    }
}
