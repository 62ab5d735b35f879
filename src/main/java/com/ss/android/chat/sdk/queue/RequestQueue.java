/*
 * Static helpers over a caller-owned LinkedList of SendCommand that keep it ordered by ascending
 * primary limit, with equal limits kept in arrival order. insertSorted uses findInsertIndex to
 * place a command, while peekFirst and pollFirst read from the head, so the lowest limit is served
 * first. Every helper tolerates null arguments by returning false, -1 or null, or by doing
 * nothing, and none of them synchronizes on the list. containsEquivalent checks whether a matching
 * request is already queued.
 */
package com.ss.android.chat.sdk.queue;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * IM 请求队列工具类。
 * <p>
 * 管理待发送/正在发送的 {@link SendCommand} 队列，
 * 按 primaryLimit 升序排列：值越小越靠前。相同 primaryLimit 在尾部插入保持 FIFO。
 */
public class RequestQueue<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 按优先级排序插入请求到队列。
     * 插入到第一个 primaryLimit 大于请求 primaryLimit 的位置之前；
     * 若所有现有 primaryLimit 均 &lt;= 请求 primaryLimit，则插入到尾部。
     *
     * @param cmd   待插入的发送指令
     * @param queue 目标队列
     * @return 插入成功返回 true
     */
    public static boolean insertSorted(SendCommand cmd, LinkedList<SendCommand> queue) {
        // A PatchProxy replacement, when present, is dispatched instead of the body; each method
        // in this class opens with the same guard.
        if (PatchProxy.isSupport(new Object[]{cmd, queue}, null, changeQuickRedirect, true, 10584, new Class[]{SendCommand.class, LinkedList.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{cmd, queue}, null, changeQuickRedirect, true, 10584, new Class[]{SendCommand.class, LinkedList.class}, Boolean.TYPE)).booleanValue();
        }
        if (cmd != null && queue != null) {
            int index = findInsertIndex(cmd, queue);
            // findInsertIndex returns -1 only for null arguments, which the check above already
            // excludes; the range check still keeps queue.add from throwing
            // IndexOutOfBoundsException.
            if (index < 0 || index > queue.size()) {
                return false;
            }
            queue.add(index, cmd);
            return true;
        }
        return false;
    }

    /**
     * 从队列中移除指定请求。
     *
     * @param cmd   待移除的发送指令
     * @param queue 目标队列
     * @return 成功移除返回 true
     */
    public static boolean removeRequest(SendCommand cmd, LinkedList<SendCommand> queue) {
        if (PatchProxy.isSupport(new Object[]{cmd, queue}, null, changeQuickRedirect, true, 10586, new Class[]{SendCommand.class, LinkedList.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{cmd, queue}, null, changeQuickRedirect, true, 10586, new Class[]{SendCommand.class, LinkedList.class}, Boolean.TYPE)).booleanValue();
        }
        if (cmd != null && queue != null) {
            // LinkedList.remove(Object) drops only the first element equal to cmd; SendCommand
            // does not override equals, so this matches the same instance, not a different command
            // carrying an equal request.
            return queue.remove(cmd);
        }
        return false;
    }

    /**
     * 清空队列
     *
     * @param queue 目标队列
     */
    public static void clearQueue(LinkedList<SendCommand> queue) {
        if (PatchProxy.isSupport(new Object[]{queue}, null, changeQuickRedirect, true, 10587, new Class[]{LinkedList.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{queue}, null, changeQuickRedirect, true, 10587, new Class[]{LinkedList.class}, Void.TYPE);
        } else if (queue != null) {
            queue.clear();
        }
    }

    /**
     * 查找按 primaryLimit 升序排列的正确插入位置。
     * 插入到第一个 primaryLimit 大于请求值的位置之前，保持相同值 FIFO。
     *
     * @param cmd   待插入的发送指令
     * @param queue 目标队列
     * @return 第一个 primaryLimit 大于请求值的索引；若无则返回 size()；参数为 null 时返回 -1
     */
    public static int findInsertIndex(SendCommand cmd, LinkedList<SendCommand> queue) {
        if (PatchProxy.isSupport(new Object[]{cmd, queue}, null, changeQuickRedirect, true, 10588, new Class[]{SendCommand.class, LinkedList.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{cmd, queue}, null, changeQuickRedirect, true, 10588, new Class[]{SendCommand.class, LinkedList.class}, Integer.TYPE)).intValue();
        }
        if (cmd != null && queue != null) {
            int size = queue.size();
            // Linear scan for the first strictly greater limit. With limits [1, 2, 2, 3] and a new
            // limit of 2, index 3 is returned, so the new command goes after both existing 2s and
            // before the 3; an empty queue gives 0, which appends.
            for (int i = 0; i < size; i++) {
                if (queue.get(i).getPrimaryLimit() > cmd.getPrimaryLimit()) {
                    return i;
                }
            }
            return size;
        }
        return -1;
    }

    /**
     * 查看队列头部元素但不移除
     *
     * @param queue 目标队列
     * @return 头部元素，队列为空返回 null
     */
    public static SendCommand peekFirst(LinkedList<SendCommand> queue) {
        if (PatchProxy.isSupport(new Object[]{queue}, null, changeQuickRedirect, true, 10589, new Class[]{LinkedList.class}, SendCommand.class)) {
            return (SendCommand) PatchProxy.accessDispatch(new Object[]{queue}, null, changeQuickRedirect, true, 10589, new Class[]{LinkedList.class}, SendCommand.class);
        }
        // A null or empty queue yields null instead of an exception.
        if (queue != null && queue.size() > 0) {
            return queue.peek();
        }
        return null;
    }

    /**
     * 移除并返回队列头部元素
     *
     * @param queue 目标队列
     * @return 头部元素，队列为空返回 null
     */
    public static SendCommand pollFirst(LinkedList<SendCommand> queue) {
        if (PatchProxy.isSupport(new Object[]{queue}, null, changeQuickRedirect, true, 10590, new Class[]{LinkedList.class}, SendCommand.class)) {
            return (SendCommand) PatchProxy.accessDispatch(new Object[]{queue}, null, changeQuickRedirect, true, 10590, new Class[]{LinkedList.class}, SendCommand.class);
        }
        if (queue != null && queue.size() > 0) {
            return queue.poll();
        }
        return null;
    }

    /**
     * 检查队列中是否有等效命令。
     * <p>
     * 等效判定：请求消息的 {@code getCmd()} 相等且 {@code hashCode()} 相等。
     * 请求消息为 null 的命令不参与比较。
     *
     * @param queue 目标队列
     * @param cmd   待检查的发送指令
     * @return 队列中存在等效命令返回 true
     */
    public static boolean containsEquivalent(LinkedList<SendCommand> queue, SendCommand cmd) {
        if (PatchProxy.isSupport(new Object[]{queue, cmd}, null, changeQuickRedirect, true, 10591, new Class[]{LinkedList.class, SendCommand.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{queue, cmd}, null, changeQuickRedirect, true, 10591, new Class[]{LinkedList.class, SendCommand.class}, Boolean.TYPE)).booleanValue();
        }
        if (queue != null && cmd != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                SendCommand existing = (SendCommand) it.next();
                // Null entries, and entries with no request message on either side, are skipped
                // rather than treated as matches, so a command without a request is never reported
                // as present.
                if (existing == null || cmd.getRequestMessage() == null || existing.getRequestMessage() == null) {
                    continue;
                }
                // Equivalence is by command id plus hashCode, not equals: two requests count as
                // the same whenever their cmd and hashCode agree, so the result depends on how
                // RequestMessage implements hashCode.
                if (existing.getRequestMessage().getCmd() == cmd.getRequestMessage().getCmd() &&
                    existing.getRequestMessage().hashCode() == cmd.getRequestMessage().hashCode()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
