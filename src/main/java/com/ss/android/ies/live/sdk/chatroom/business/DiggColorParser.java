/*
 * Response parser for enterRoom that reads only the digg_color integer out of the JSON object
 * passed as its second argument.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.bytedance.ies.api.Api;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public final class DiggColorParser implements Api.ResponseParser {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private constructor, so only code in this package, such as enterRoom, can create
     * instances.
     */
    DiggColorParser() {
    }

    @Override
    public Object parse(Object request, Object error) throws Exception {
        return parseDiggColor(request, error);
    }

    /**
     * Casts response to JSONObject, so any other type throws ClassCastException; optInt gives 0
     * when digg_color is absent or not numeric.
     */
    public Integer parseDiggColor(Object request, Object response) throws Exception {
        if (PatchProxy.isSupport(new Object[]{request, response}, this, changeQuickRedirect, false, 8165, new Class[]{Object.class, Object.class}, Integer.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{request, response}, this, changeQuickRedirect, false, 8165, new Class[]{Object.class, Object.class}, Integer.class);
        }
        return Integer.valueOf(((JSONObject) response).optInt("digg_color"));
    }
}
