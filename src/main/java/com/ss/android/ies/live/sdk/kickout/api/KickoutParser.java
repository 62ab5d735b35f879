/*
 * Turns a list response from the live API into a KickoutResult. temp carries the user array, and
 * result carries the enclosing object from which hasMore is read. fetchKickoutList hands a new
 * instance to ApiClient.executeGet as its response parser.
 */
package com.ss.android.ies.live.sdk.kickout.api;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.JsonConverter;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.kickout.model.KickoutResponse;
import com.ss.android.ies.live.sdk.kickout.model.KickoutResult;
import com.ss.android.ies.live.sdk.user.model.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KickoutParser implements ApiClient.ResponseParser {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * The constructor is package-private, so only classes in this package, such as KickoutApi,
     * create parsers.
     */
    KickoutParser() {
    }

    @Override
    public Object parse(Object temp, Object result) throws Exception {
        return parseKickoutResult(temp, result);
    }

    public KickoutResult parseKickoutResult(Object temp, Object result) throws Exception {
        if (PatchProxy.isSupport(new Object[]{temp, result}, this, quickRedirect, false, 9052, new Class[]{Object.class, Object.class}, KickoutResult.class)) {
            return (KickoutResult) PatchProxy.accessDispatch(new Object[]{temp, result}, this, quickRedirect, false, 9052, new Class[]{Object.class, Object.class}, KickoutResult.class);
        } else if (!(temp instanceof JSONArray)) {
            throw new ResponseWrongFormatException();
        } else if (!(result instanceof JSONObject)) {
            throw new ResponseWrongFormatException();
        } else {
            // Both parts are converted from their JSON text, and the user list and hasMore flag
            // are then set on a new result.
            List<User> userList = JsonConverter.parseArray(temp.toString(), User.class);
            boolean hasMore = JsonConverter.parseObject(result.toString(), KickoutResponse.class).hasMore();
            KickoutResult kickoutResult = new KickoutResult();
            kickoutResult.setUsers(userList);
            kickoutResult.setHasMore(hasMore);
            return kickoutResult;
        }
    }
}
