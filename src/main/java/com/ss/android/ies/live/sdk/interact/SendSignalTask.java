/*
 * Callable that posts a signal to its URL through ApiRequest.post with two form parameters, the
 * content text and the target user ids, and returns what post returns.
 */
package com.ss.android.ies.live.sdk.interact;

import com.bytedance.ies.api.ApiRequest;
import com.ss.android.http.legacy.params.RequestParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public final class SendSignalTask implements Callable {
    final String content;
    final long[] toUserIds;
    final String signalUrl;

    SendSignalTask(final String cont, final long[] users, final String url) {
        this.content = cont;
        this.toUserIds = users;
        this.signalUrl = url;
    }

    @Override
    public Object call() throws Exception {
        List<RequestParam> parameters = new ArrayList<>(2);
        parameters.add(new RequestParam("content", this.content));
        // Ids are sent as Arrays.toString text, so {7, 9} becomes "[7, 9]"; a null or empty array
        // sends an empty string.
        parameters.add(new RequestParam("to_user_ids", (this.toUserIds != null && this.toUserIds.length > 0)? Arrays.toString(this.toUserIds) : ""));
        return ApiRequest.post(this.signalUrl, parameters, null);
    }
}
