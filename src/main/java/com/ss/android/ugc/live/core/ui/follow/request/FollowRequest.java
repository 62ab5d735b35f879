/*
 * Performs the follow call itself: a POST that sends the show source as from_label to the prepared
 * URL and parses the response into a FollowPair.
 */
package com.ss.android.ugc.live.core.ui.follow.request;

import com.bytedance.ies.api.ApiRequest;
import com.ss.android.http.legacy.params.RequestParam;
import com.ss.android.ies.live.sdk.follow.FollowPair;

import java.util.ArrayList;
import java.util.List;

public class FollowRequest {
    public static FollowPair requestFollow(long userId, String url, String showSource) throws Exception {
        List<RequestParam> params=new ArrayList<RequestParam>();

        params.add(new RequestParam("from_label", showSource));

        FollowPair followPair = ApiRequest.postObject(url,params,FollowPair.class);
        // The pair is stamped with the user id passed in, so its receiver knows which user the
        // status belongs to; exceptions from postObject propagate to the caller.
        followPair.setUserId(userId);
        return followPair;
    }
}
