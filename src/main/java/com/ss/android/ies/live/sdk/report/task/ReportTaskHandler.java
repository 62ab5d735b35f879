/*
 * Runs user and live reports in the background and reports the outcome to a ReportResultListener.
 * Each async method wraps its arguments in a ReportUserTask or ReportLiveTask and commits it to
 * TaskManager with the value 1001 and this object's WeakHandler as target; the result returns in
 * handleMsg. Both kinds share one listener and one value, so onReportSuccess and onReportError
 * carry nothing that tells which report finished.
 */
package com.ss.android.ies.live.sdk.report.task;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.report.listener.ReportResultListener;

public class ReportTaskHandler implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect sPatchRedirect;
    /**
     * Initialized as a field, so it exists before the constructor body runs and before any task is
     * committed.
     */
    private WeakHandler handler = new WeakHandler(this);
    private ReportResultListener listener;

    public ReportTaskHandler(ReportResultListener listener) {
        this.listener = listener;
    }

    // Receives the result of a committed task: an exception on failure, otherwise the task's return value
    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, sPatchRedirect, false, 8678, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, sPatchRedirect, false, 8678, new Class[]{Message.class}, Void.TYPE);
        } else if (message.obj instanceof Exception) {
            this.listener.onReportError((Exception) message.obj);
        } else {
            // Both report tasks return null, so a successful report arrives here with a null obj
            // and triggers onReportSuccess.
            this.listener.onReportSuccess();
        }
    }

    public void reportUserAsync(long userId, int reason) {
        if (PatchProxy.isSupport(new Object[]{new Long(userId), new Integer(reason)}, this, sPatchRedirect, false, 8681, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(userId), new Integer(reason)}, this, sPatchRedirect, false, 8681, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            TaskManager.inst().commit(this.handler, new ReportUserTask(this, userId, reason), 1001);
        }
    }

    public void reportLiveAsync(long ownerId, long objectId, int reason) {
        if (PatchProxy.isSupport(new Object[]{new Long(ownerId), new Long(objectId), new Integer(reason)}, this, sPatchRedirect, false, 8682, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(ownerId), new Long(objectId), new Integer(reason)}, this, sPatchRedirect, false, 8682, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // The arguments are forwarded in the owner, object, reason order that
            // ReportApi.reportLive expects.
            TaskManager.inst().commit(this.handler, new ReportLiveTask(this, ownerId, objectId, reason), 1001);
        }
    }
}
