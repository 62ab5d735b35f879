/*
 * Same shape as ResponseCallback: a TeamInfo on success, otherwise an error code and message.
 */
package com.alvabex.feature.fantasy.request.callback;

import com.alvabex.feature.fantasy.model.TeamInfo;

public interface ShareResponseCallback {
    /**
     * 请求成功
     */
    void onResponse(TeamInfo response);

    /**
     * 请求失败
     */
    void onError(int errorCode, String msg);
}
