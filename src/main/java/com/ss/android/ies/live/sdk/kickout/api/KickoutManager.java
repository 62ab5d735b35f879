/*
 * Process-wide entry point that turns block, unblock and list-fetch requests into Callables and
 * commits them to TaskManager with the caller's Handler. Each commit carries a message code that
 * KickoutHandler.handleMsg switches on: 1 for block, 2 for unblock and 3 for a list fetch. The
 * singleton keeps no request state; the Callables hold all the arguments.
 */
package com.ss.android.ies.live.sdk.kickout.api;

import android.os.Handler;

import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 踢出API的调用管理类
 */
public class KickoutManager {
    public static ChangeQuickRedirect quickRedirect;
    //单例实现
    private static volatile KickoutManager instance;

    /**
     * 获取KickoutManager单例
     *
     * @return KickoutManager
     */
    public static KickoutManager getInstance() {
        // A registered patch takes over the lookup, and the object it returns is used instead of
        // the shared instance.
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 9045, new Class[0], KickoutManager.class)) {
            return (KickoutManager) PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 9045, new Class[0], KickoutManager.class);
        }
        // Double-checked locking: the unlocked test skips the monitor once the instance exists.
        // The second test inside the lock stops two threads that both passed the first test from
        // each creating an instance, and volatile makes the fully built object visible to other
        // threads.
        if (instance == null) {
            synchronized (KickoutManager.class) {
                if (instance == null) {
                    instance = new KickoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * ⏩ 调度屏蔽用户操作
     *
     * @param messageHandler 消息接收的Handler
     * @param block          是否屏蔽
     * @param userId         用户ID
     */
    public void scheduleBlock(Handler messageHandler, boolean block, long userId) {
        if (PatchProxy.isSupport(new Object[]{messageHandler, new Byte(block ? (byte) 1 : (byte) 0), new Long(userId)}, this, quickRedirect, false, 9046, new Class[]{Handler.class, Boolean.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{messageHandler, new Byte(block ? (byte) 1 : (byte) 0), new Long(userId)}, this, quickRedirect, false, 9046, new Class[]{Handler.class, Boolean.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // The code chosen from block must match the cases in KickoutHandler.handleMsg, which
        // reports success or failure with the same flag.
        TaskManager.inst().commit(messageHandler, new BlockCallable(this, block, userId), block ? 1 : 2);
    }

    /**
     * ⏩ 调度踢出列表获取操作
     *
     * @param messageHandler 消息接收的Handler
     * @param roomId         房间ID
     * @param path           列表的类型：踢出列表或禁言列表
     * @param offset         请求偏移量
     * @param count          每页获取的数量
     */
    public void scheduleFetchList(Handler messageHandler, long roomId, String path, int offset, int count) {
        if (PatchProxy.isSupport(new Object[]{messageHandler, new Long(roomId), path, new Integer(offset), new Integer(count)}, this, quickRedirect, false, 9047, new Class[]{Handler.class, Long.TYPE, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{messageHandler, new Long(roomId), path, new Integer(offset), new Integer(count)}, this, quickRedirect, false, 9047, new Class[]{Handler.class, Long.TYPE, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Code 3 is the list case in KickoutHandler.handleMsg, which expects either an Exception
        // or a KickoutResult in the message.
        TaskManager.inst().commit(messageHandler, new ListCallable(this, roomId, path, offset, count), 3);
    }
}
