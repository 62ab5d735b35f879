/*
 * Loads a single User from the server. queryUser posts a key/value pair that names the user to
 * look up, and fetchUser issues a GET to a URL the caller supplies. Both have ApiClient parse the
 * response into User, run synchronously on the calling thread and propagate failures as
 * exceptions; like the report API, each first lets a Robust patch replace it.
 */
package com.ss.android.ies.live.sdk.user.manager;

import com.bytedance.ies.api.ApiClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.message.HttpParam;
import com.ss.android.ies.live.sdk.user.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserApi {
    public static ChangeQuickRedirect sPatchRedirect;

    public static User queryUser(String key, String value) throws Exception {
        if (PatchProxy.isSupport(new Object[]{key, value}, null, sPatchRedirect, true, 7683, new Class[]{String.class, String.class}, User.class)) {
            return (User) PatchProxy.accessDispatch(new Object[]{key, value}, null, sPatchRedirect, true, 7683, new Class[]{String.class, String.class}, User.class);
        }
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("key", key));
        params.add(new HttpParam("value", value));
        return ApiClient.executePost("https://api.example/live/user/", params, User.class);
    }

    /**
     * The URL is used as given, so any query parameters must already be part of it.
     */
    public static User fetchUser(String url) throws Exception {
        if (PatchProxy.isSupport(new Object[]{url}, null, sPatchRedirect, true, 7685, new Class[]{String.class}, User.class)) {
            return (User) PatchProxy.accessDispatch(new Object[]{url}, null, sPatchRedirect, true, 7685, new Class[]{String.class}, User.class);
        }
        return ApiClient.executeGet(url, User.class);
    }
}
