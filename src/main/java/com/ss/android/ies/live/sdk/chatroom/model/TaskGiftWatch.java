/*
 * fastjson data object with three integer values read from the take_count, watch and time keys. It
 * has no logic, and a missing key leaves its field at 0.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

public class TaskGiftWatch {

    public static ChangeQuickRedirect changeQuickRedirect;
    @JSONField(name = "take_count")
    private int takeCount;

    @JSONField(name = "watch")
    private int watch;

    @JSONField(name = "time")
    private int time;

    public TaskGiftWatch() {
    }

    public int getTakeCount() {
        return takeCount;
    }

    public void setTakeCount(int takeCount) {
        this.takeCount = takeCount;
    }

    public int getWatch() {
        return watch;
    }

    public void setWatch(int watch) {
        this.watch = watch;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
