/*
 * Loads report reasons off the main thread and hands them to a ReportReasonsListener.
 * loadReportReasons commits a ReportReasonsTask to TaskManager with the WeakHandler as target. The
 * task's outcome comes back through handleMsg, which chooses the error callback or the loaded
 * callback by the type of message.obj.
 */
package com.ss.android.ies.live.sdk.report.task;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.report.listener.ReportReasonsListener;

import java.util.List;

public class ReportReasonsHandler implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect sPatchRedirect;
    private WeakHandler handler;
    private ReportReasonsListener listener;

    public ReportReasonsHandler(ReportReasonsListener listener) {
        this.listener = listener;
        // The WeakHandler is given this instance as its callback, so committed task results are
        // routed back into handleMsg here.
        this.handler = new WeakHandler(this);
    }

    // Receives the loaded reason list, or the exception thrown while loading it
    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, sPatchRedirect, false, 8683, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, sPatchRedirect, false, 8683, new Class[]{Message.class}, Void.TYPE);
        } else if (message.obj instanceof Exception) {
            this.listener.onReasonsError((Exception) message.obj);
        } else {
            // Anything that is not an Exception is cast to List, including null, which reaches
            // onReasonsLoaded as null.
            this.listener.onReasonsLoaded((List) message.obj);
        }
    }

    public void loadReportReasons(String reportType) {
        if (PatchProxy.isSupport(new Object[]{reportType}, this, sPatchRedirect, false, 8684, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{reportType}, this, sPatchRedirect, false, 8684, new Class[]{String.class}, Void.TYPE);
        } else {
            TaskManager.inst().commit(this.handler, new ReportReasonsTask(this, reportType), 1002);
        }
    }
}
