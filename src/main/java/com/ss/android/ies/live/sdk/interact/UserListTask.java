/*
 * Callable that fetches its URL through ApiRequest.getList as a list of InteractUserInfo. call
 * returns the same result as getListResult, which callers can use directly to get a typed list.
 */
package com.ss.android.ies.live.sdk.interact;

import com.bytedance.ies.api.ApiRequest;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;

import java.util.List;
import java.util.concurrent.Callable;

public final class UserListTask implements Callable {
    final String url;

    UserListTask(final String u){
        super();
        this.url = u;
    }

    @Override
    public Object call() throws Exception {
        return getListResult();
    }

    public List<InteractUserInfo> getListResult() throws Exception {
        return ApiRequest.getList(this.url, InteractUserInfo.class);
    }
}
