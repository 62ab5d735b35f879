/*
 * Callable that requests its URL through ApiRequest.getList and returns the reply as a list of
 * InteractRankItem entries; request exceptions pass out of call.
 */
package com.ss.android.ies.live.sdk.interact;

import com.bytedance.ies.api.ApiRequest;
import com.ss.android.ies.live.sdk.interact.data.InteractRankItem;

import java.util.concurrent.Callable;

public final class ContributorsTask implements Callable {
    final String url;

    ContributorsTask(final String u) {
        this.url = u;
    }

    @Override
    public Object call() throws Exception {
        return ApiRequest.getList(this.url, InteractRankItem.class);
    }
}
