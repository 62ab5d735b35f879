/*
 * Receives a TeamInfo on success, or an error code and message on failure.
 */
package com.alvabex.feature.fantasy.request.callback;

import com.alvabex.feature.fantasy.model.TeamInfo;

public interface ResponseCallback {
    /**
     * 请求成功
     */
    void onResponse(TeamInfo response);

    /**
     * 请求失败
     */
    void onError(int errorCode, String msg);
}
