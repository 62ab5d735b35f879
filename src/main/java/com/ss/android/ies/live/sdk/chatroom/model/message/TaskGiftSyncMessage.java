/*
 * Chat-room message of type TASK_GIFT_SYNC. The constructor sets the type, and the rest of the
 * payload is kept as a raw JSONObject under extra. Getters read fixed keys from that object
 * (total, total_task, task_count and user_id) instead of mapping them to typed fields. Each getter
 * returns 0 when extra is null, and fastjson's getIntValue and getLongValue also give 0 when the
 * key is missing. Each getter first checks PatchProxy and returns the replacement's boxed result,
 * unboxed, when one is registered.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TaskGiftSyncMessage extends BaseMessage {

    public static ChangeQuickRedirect changeQuickRedirect;
    @JSONField(name = "extra")
    private JSONObject extra;

    /**
     * Sets the inherited type, so instances created through this constructor, including
     * fastjson-built ones, carry TASK_GIFT_SYNC.
     */
    public TaskGiftSyncMessage() {
        this.type = MessageType.TASK_GIFT_SYNC;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    /**
     * 获取当前可用的礼物数量
     */
    public int getAvailableGiftCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 736, new Class[0], Integer.TYPE)) {
            return (Integer) PatchProxy
                    .accessDispatch(new Object[0], this, changeQuickRedirect, false, 736, new Class[0], Integer.TYPE);
        }
        // Without this null check, a message parsed with no extra key would throw. With it, the
        // count reads as 0 instead.
        if (this.extra != null) {
            return this.extra.getIntValue("total");
        }
        return 0;
    }

    /**
     * 获取一天总可以领取的礼物数量
     */
    public int getDailyTotalGiftCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 737, new Class[0], Integer.TYPE)) {
            return (Integer) PatchProxy
                    .accessDispatch(new Object[0], this, changeQuickRedirect, false, 737, new Class[0], Integer.TYPE);
        }
        if (this.extra != null) {
            // Reads total_task, a different key from the total used by getAvailableGiftCount.
            return this.extra.getIntValue("total_task");
        }
        return 0;
    }

    /**
     * 返回任务完成的礼物的数量。
     */
    public int getCompletedGiftCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 738, new Class[0], Integer.TYPE)) {
            return (Integer) PatchProxy
                    .accessDispatch(new Object[0], this, changeQuickRedirect, false, 738, new Class[0], Integer.TYPE);
        }
        if (this.extra != null) {
            // The key is task_count, the same name TaskGiftCount maps to taskCount.
            return this.extra.getIntValue("task_count");
        }
        return 0;
    }

    public long getUserId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 739, new Class[0], Long.TYPE)) {
            return (Long) PatchProxy
                    .accessDispatch(new Object[0], this, changeQuickRedirect, false, 739, new Class[0], Long.TYPE);
        }
        if (this.extra != null) {
            // Read as a long so the full 64-bit id is kept; a missing extra or key gives 0L.
            return this.extra.getLongValue("user_id");
        }
        return 0L;
    }
}
