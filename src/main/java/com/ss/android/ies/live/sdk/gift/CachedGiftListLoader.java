/*
 * Rebuilds a gift list from the JSON string cached in shared preferences, as a Callable meant to
 * run off the calling thread. It returns null when nothing is cached, so a cache miss differs from
 * an empty list, and malformed JSON surfaces as an exception thrown from call().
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

public class CachedGiftListLoader implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final GiftManager manager;

    CachedGiftListLoader(GiftManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() throws Exception {
        // When a patch redirect is registered for this method, its result replaces the local
        // logic.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7459, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7459, new Class[0], Object.class);
        }
        String json = SharePrefCache.inst().getGiftListJsonString();
        // A null or empty cached string means no list was ever stored.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        GiftListResult result = new GiftListResult();
        result.setGiftList(Gift.fromJson(new JSONArray(json)));
        return result;
    }
}
