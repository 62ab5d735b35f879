/*
 * Runs one file upload for an upload config and passes the network layer's events on to an
 * UploadListener. execute hands the config and form fields to UploadClient.startUpload, with
 * itself as the callback, and keeps the returned Call so that cancel can abort it. Progress,
 * success and retry events go straight through to the listener. onError chooses between a delayed
 * restart and a final failure. The canceled flag is shared by cancel and onError, so a canceled
 * task neither restarts nor reports a second failure.
 */
package com.ss.android.essay.module.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadListener;

import java.util.Map;

import okhttp3.Call;

public class FileUploadTask extends UploadTask implements UploadCallback {
    public static ChangeQuickRedirect patchRedirect19;
    /**
     * Set by cancel and read by onError; once it is true, no retry starts and onError reports
     * nothing.
     */
    protected boolean canceled;
    protected Call call;
    /**
     * Counts the manual retries onError has already started, and is compared with the config's
     * maximum retry count.
     */
    private int retryCount;

    public FileUploadTask(UploadConfigBase request, Map<String, String> formParams, UploadListener listener) {
        this.formParams = formParams;
        this.request = request;
        // Holds the config's retry interval, which onError uses as the number of seconds to sleep
        // before a restart; 0 makes sleepSeconds pick a random delay.
        this.retryLimit = request.getRetryInterval();
        this.listener = listener;
    }

    @Override
    public void execute() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect19, false, 14, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect19, false, 14, new Class[0], Void.TYPE);
        } else if (hasFile()) {
            // The upload only starts when the path names an existing regular file; otherwise the
            // listener gets failure 1000001 and nothing is sent.
            this.call = UploadClient.startUpload(this.request, this.formParams, this);
        } else if (this.listener != null) {
            this.listener.onFailure(this.request.getRequestId(), 1000001, new Exception("file not found"));
        }
    }

    @Override
    public void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect19, false, 15, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect19, false, 15, new Class[0], Void.TYPE);
            return;
        }
        this.canceled = true;
        // Failure 1000002 is reported only when an upload was started; a task canceled before
        // execute just marks itself canceled.
        if (this.call != null) {
            this.call.cancel();
            if (this.listener != null) {
                this.listener.onFailure(this.request.getRequestId(), 1000002, new Exception("user cancel request"));
            }
        }
    }

    @Override
    public void onProgress(long totalBytes, long finishedBytes) {
        if (PatchProxy.isSupport(new Object[]{new Long(totalBytes), new Long(finishedBytes)}, this, patchRedirect19, false, 16, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(totalBytes), new Long(finishedBytes)}, this, patchRedirect19, false, 16, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE);
        } else if (this.listener != null && totalBytes > 0) {
            // Requiring totalBytes above 0 avoids dividing by zero for an empty body; for example,
            // 50 of 200 bytes gives 25.0 percent.
            this.listener.onProgress(totalBytes, finishedBytes, 100.0 * finishedBytes / totalBytes);
        }
    }

    @Override
    public void onSuccess(String requestId, String response) {
        if (PatchProxy.isSupport(new Object[]{requestId, response}, this, patchRedirect19, false, 17, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{requestId, response}, this, patchRedirect19, false, 17, new Class[]{String.class, String.class}, Void.TYPE);
        } else if (this.listener != null) {
            this.listener.onSuccess(requestId, response);
        }
    }

    @Override
    public void onError(String requestId, Throwable error) {
        if (PatchProxy.isSupport(new Object[]{requestId, error}, this, patchRedirect19, false, 18, new Class[]{String.class, Throwable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{requestId, error}, this, patchRedirect19, false, 18, new Class[]{String.class, Throwable.class}, Void.TYPE);
        } else if (!this.request.isRetryEnabled() || this.request.getMaxRetryCount() <= this.retryCount || this.canceled || this.request.isAutoRetry()) {
            // A canceled task stays silent here because cancel has already reported its own
            // failure.
            if (this.listener != null && !this.canceled) {
                this.listener.onFailure(this.request.getRequestId(), 1000003, error);
            }
        } else {
            // Blocks the thread that delivered the error, then checks canceled again because
            // cancel may have run during the sleep.
            UploadClient.sleepSeconds(this.retryLimit);
            if (this.canceled) {
                return;
            }
            this.retryCount++;
            // Replacing call keeps cancel aimed at the newest attempt.
            this.call = UploadClient.startUpload(this.request, this.formParams, this);
        }
    }

    @Override
    public void onRetry(int retryIndex) {
        if (PatchProxy.isSupport(new Object[]{new Integer(retryIndex)}, this, patchRedirect19, false, 19, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(retryIndex)}, this, patchRedirect19, false, 19, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (this.listener != null) {
            this.listener.onRetry(retryIndex);
        }
    }
}
