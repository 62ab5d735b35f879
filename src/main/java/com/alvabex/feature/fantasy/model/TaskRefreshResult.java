/*
 * Stores the task refresh response as delivered: error number and tips, task info, remaining life
 * count and pop-up infos. The task info and pop-up array are the response's own objects, not
 * copies.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.ClientV1Task;
import com.alvabex.feature.fantasy.pb.ResurrectionTask;
import com.alvabex.feature.fantasy.request.BaseRequest;

public class TaskRefreshResult implements BaseRequest.ResultCallback<ClientV1Task.client_v1_task_refresh_response> {
    public int errorCode;
    public String errTips;
    public ResurrectionTask.TaskInfo taskInfo;
    public int lifeNum;
    public ResurrectionTask.PopUpInfo[] popUpInfos;

    @Override
    public void onResponse(ClientV1Task.client_v1_task_refresh_response response) {
        errorCode = response.errNo;
        errTips = response.errTips;
        taskInfo = response.taskInfo;
        lifeNum = response.lifeNum;
        popUpInfos = response.popUpInfo;

    }
}
