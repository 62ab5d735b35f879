/*
 * Posts a from_label form parameter to the given follow or unfollow URL through ApiClient and
 * parses the reply into a FollowPair. It sets the user id on the result so callers know which user
 * it concerns, and network or parse exceptions propagate.
 */
package com.ss.android.ies.live.sdk.follow;

import com.bytedance.ies.api.ApiClient;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class FollowApi {

    public static FollowPair postFollow(long userId, String url, String fromLabel) throws Exception {
        List<HttpParam> httpParams = new ArrayList<HttpParam>();
        httpParams.add(new HttpParam("from_label", fromLabel));
        FollowPair followPair = ApiClient.executePost(url, httpParams, FollowPair.class);
        followPair.setUserId(userId);
        return followPair;
    }
}
