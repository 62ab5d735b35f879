/*
 * Serves the UploadService entry points by creating an OkHttpUploadTask per request and starting
 * it. Only the most recent task is held in the task field, so init() can cancel that one alone.
 * Calling createTask directly also replaces the held task, even if that task is never started.
 */
package com.ss.android.essay.module.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadRequest;
import com.ss.android.essay.mi_upload.UploadService;

import java.util.Map;

public class UploadController implements UploadService {
    public static ChangeQuickRedirect changeQuickRedirect;
    UploadTask task;

    @Override
    public void startUpload(UploadRequest request, Map<String, String> params, UploadListener observer) {
        if (PatchProxy.isSupport(new Object[]{request, params, observer}, this, changeQuickRedirect, false, 9,
                new Class[]{UploadRequest.class, Map.class, UploadListener.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{request, params, observer}, this, changeQuickRedirect, false, 9,
                    new Class[]{UploadRequest.class, Map.class, UploadListener.class}, void.class);
            return;
        }
        // Replaces any earlier task in the field; from here on init() reaches only this new one.
        task = createTask(request, params, observer);
        task.start();
    }

    public UploadTask createTask(UploadRequest request, Map<String, String> params, UploadListener observer) {
        if (PatchProxy.isSupport(new Object[]{request, params, observer}, this, changeQuickRedirect, false, 10,
                new Class[]{UploadRequest.class, Map.class, UploadListener.class}, UploadTask.class)) {
            return (UploadTask) PatchProxy.accessDispatch(new Object[]{request, params, observer}, this,
                    changeQuickRedirect, false, 10,
                    new Class[]{UploadRequest.class, Map.class, UploadListener.class}, UploadTask.class);
        }
        // The request must be an UploadConfigBase; any other UploadRequest fails here with
        // ClassCastException.
        task = new OkHttpUploadTask((UploadConfigBase) request, params, observer);
        return task;
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11, new Class[0], void.class);
            return;
        }
        // Does nothing before the first upload; otherwise cancels the latest task, which reports
        // code 1000002 only if its call was built.
        if (task != null) task.cancel();
    }

}
