/*
 * fastjson data object holding two counters for task gifts. Watch the nearly identical key names:
 * task_count maps to taskCount and take_count maps to takeCount, with matching getters.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

public class TaskGiftCount {

    public static ChangeQuickRedirect changeQuickRedirect;
    @JSONField(name = "task_count")
    private int taskCount;

    @JSONField(name = "take_count")
    private int takeCount;

    public TaskGiftCount() {
    }

    public int getTakeCount() {
        return takeCount;
    }

    public void setTakeCount(int takeCount) {
        this.takeCount = takeCount;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }
}
