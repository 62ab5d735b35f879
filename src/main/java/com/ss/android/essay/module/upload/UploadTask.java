/*
 * Base for upload jobs that run on their own thread: run calls the subclass's execute, and cancel
 * lets another thread stop the job. Subclasses fill in the shared request, listener, form fields
 * and retry setting, and hasFile lets them check the request's file before sending.
 */
package com.ss.android.essay.module.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class UploadTask extends Thread {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Starts as an empty map, which a subclass may replace.
     */
    protected Map<String, String> formParams = new HashMap<String, String>();

    protected int retryLimit;
    protected UploadConfigBase request;
    protected UploadListener listener;

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 12, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 12, new Class[0], Void.TYPE);
        } else {
            // This runs on a new thread only when the task is started with start(); calling run
            // directly executes it on the caller's thread.
            execute();
        }
    }

    public abstract void execute();

    public abstract void cancel();

    /**
     * True only when the request's path exists and is a regular file, so a directory or a missing
     * path counts as no file.
     */
    public boolean hasFile() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 13, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 13, new Class[0], Boolean.TYPE)).booleanValue();
        }
        boolean success = false;
        File file = new File(request.getFilePath());
        if (file.exists() && file.isFile()) {
            success = true;
        }
        return success;
    }
}
