/*
 * Callable that requests its URL through ApiRequest.getObject and returns the reply as a
 * JSONObject; request exceptions pass out of call.
 */
package com.ss.android.ies.live.sdk.interact;

import com.bytedance.ies.api.ApiRequest;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class CheckPermissionTask implements Callable {
    final String url;

    CheckPermissionTask(final String u) {
        this.url = u;
    }

    @Override
    public Object call() throws Exception {
        return ApiRequest.getObject(this.url, JSONObject.class);
    }
}
