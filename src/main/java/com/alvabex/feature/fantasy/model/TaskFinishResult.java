/*
 * Request callback for a finished task that keeps the error number, tips and lifeNum; r is read
 * without a null check, so it must be non-null.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.ClientV1Task;
import com.alvabex.feature.fantasy.request.BaseRequest;

public class TaskFinishResult implements BaseRequest.ResultCallback<ClientV1Task.client_v1_task_finish_response> {
    public int errorCode;
    public String errorTips;
    public int lifeNum;

    @Override
    public void onResponse(ClientV1Task.client_v1_task_finish_response r) {
        this.errorCode = r.errNo;
        this.errorTips = r.errTips;
        this.lifeNum = r.lifeNum;
    }
}
