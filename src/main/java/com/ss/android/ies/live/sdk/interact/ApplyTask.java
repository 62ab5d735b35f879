/*
 * Callable that requests its URL through ApiRequest.getObject and returns the reply parsed as an
 * InteractApplyResult; any exception from the request passes out of call.
 */
package com.ss.android.ies.live.sdk.interact;

import com.bytedance.ies.api.ApiRequest;
import com.ss.android.ies.live.sdk.interact.data.InteractApplyResult;

import java.util.concurrent.Callable;

public final class ApplyTask implements Callable {
    final String url;

    ApplyTask(final String u) {
        this.url = u;
    }

    @Override
    public Object call() throws Exception {
        return ApiRequest.getObject(this.url, InteractApplyResult.class);
    }
}
