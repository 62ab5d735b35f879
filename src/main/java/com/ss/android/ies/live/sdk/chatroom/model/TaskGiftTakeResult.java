/*
 * fastjson data object for the result of taking a task gift: the gift wallet state and how many
 * were taken. The field and its setter carry the same @JSONField name, so both map to the same
 * key.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bytedance.ugc.wallet.model.TaskGiftWallet;
import com.meituan.robust.ChangeQuickRedirect;

public class TaskGiftTakeResult {

    public static ChangeQuickRedirect changeQuickRedirect;
    @JSONField(name = "task_gift")
    private TaskGiftWallet mTaskGiftWallet;

    /**
     * 本次领取数量
     */
    @JSONField(name = "count")
    private int count = 1;

    public TaskGiftTakeResult() {
    }

    public TaskGiftWallet getTaskGiftWallet() {
        return mTaskGiftWallet;
    }

    @JSONField(name = "task_gift")
    public void setTaskGiftWallet(TaskGiftWallet taskGiftWallet) {
        mTaskGiftWallet = taskGiftWallet;
    }

    public int getCount() {
        return count;
    }

    @JSONField(name = "count")
    public void setCount(int count) {
        this.count = count;
    }
}
