/*
 * Delivers a TeamInfo result, or an error code and message when the call fails.
 */
package com.alvabex.feature.fantasy.request.callback;

import com.alvabex.feature.fantasy.model.TeamInfo;

public interface TeamResponseCallback {
    /**
     * 请求成功
     */
    void onResponse(TeamInfo response);

    /**
     * 请求失败
     */
    void onError(int errorCode, String msg);
}
