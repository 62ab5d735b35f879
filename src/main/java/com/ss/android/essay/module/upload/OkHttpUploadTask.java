/*
 * Runs one file upload through UploadHelper and turns its callbacks into UploadListener events,
 * adding a bounded retry for single-item requests. execute() builds and enqueues the first call;
 * results then arrive in onProgress, onPercent, onSuccess and onFailure, and onFailure may rebuild
 * the call after a pause. The canceled flag and the latest call are shared between cancel() and
 * these callbacks, which arrive from OkHttp's asynchronous calls. The listener gets code 1000001
 * when there is no file, 1000002 on cancel and 1000003 for a failure that is not retried.
 */
package com.ss.android.essay.module.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadConfigBase;

import java.util.Map;

import okhttp3.Call;

/**
 * OkHttp upload task
 */
public class OkHttpUploadTask extends UploadTask implements UploadCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Retries already made by onFailure; request.getType() caps them.
     */
    private int retryAttempts;
    protected boolean canceled;
    /**
     * Latest call this task built, kept so cancel() can abort it; buildCall has already enqueued
     * it by the time it is stored.
     */
    protected Call call;

    public OkHttpUploadTask(UploadConfigBase request,
                            Map<String, String> params, UploadListener observer) {
        this.formParams = params;
        this.request = request;
        // retryLimit is passed to UploadHelper.sleepSeconds as the wait before each retry, so 0
        // means a random pause of 3 to 14 seconds.
        retryLimit = request.getRetryCount();
        this.listener = observer;
    }

    @Override
    public void execute() {
        // When PatchProxy reports support for this method, the dispatched version runs and the
        // body is skipped; every method in this class opens the same way.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14, new Class[0], void.class);
            return;
        }
        // Without a file no call is built, so a later cancel() finds call null and reports
        // nothing.
        if (hasFile()) {
            call = UploadHelper.buildCall(request, formParams, this);
        } else if (listener != null) {
            listener.onFailure(request.getPath(), 1000001, new Exception("file not found"));
        }
    }

    /**
     * cancel OkHttp call
     */
    @Override
    public void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15, new Class[0], void.class);
            return;
        }
        // Set before call.cancel() so any onFailure arriving afterwards neither retries nor reports a
        // second failure. Code 1000002 is reported only when a call has been built.
        canceled = true;
        if (call != null) {
            call.cancel();
            if (listener != null)
                listener.onFailure(request.getPath(), 1000002, new Exception("user cancel request"));
        }
    }


    @Override
    public void onProgress(long total, long progress) {
        if (PatchProxy.isSupport(new Object[]{total, progress}, this, changeQuickRedirect, false, 16,
                new Class[]{long.class, long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{total, progress}, this, changeQuickRedirect, false, 16,
                    new Class[]{long.class, long.class}, void.class);
            return;
        }
        // total is the body length; a zero or negative (unknown) length is not forwarded, which
        // also avoids dividing by zero. For total 200 and progress 50 the listener gets 25.0.
        if (listener != null && total > 0) {
            listener.onProgress(total, progress, 100.0 * progress / total);
        }
    }

    /**
     * a successful request
     */
    @Override
    public void onSuccess(String path, String response) {
        if (PatchProxy.isSupport(new Object[]{path, response}, this, changeQuickRedirect, false, 17,
                new Class[]{String.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{path, response}, this, changeQuickRedirect, false, 17,
                    new Class[]{String.class, String.class}, void.class);
            return;
        }
        if (listener != null) listener.onSuccess(path, response);
    }

    /**
     * a failed request
     */
    @Override
    public void onFailure(String path, Throwable error) {
        if (PatchProxy.isSupport(new Object[]{path, error}, this, changeQuickRedirect, false, 18,
                new Class[]{String.class, Throwable.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{path, error}, this, changeQuickRedirect, false, 18,
                    new Class[]{String.class, Throwable.class}, void.class);
            return;
        }
        // retry while enabled, attempts remain, not canceled and there is no other item to switch to
        if (request.isEnabled() && request.getType() > retryAttempts && !canceled && !request.hasMultipleItems()) {
            // Blocks the thread that delivered the failure for the whole pause.
            UploadHelper.sleepSeconds(retryLimit);
            retryAttempts++;
            // Checked again because cancel() may have run during the sleep.
            if (!canceled) call = UploadHelper.buildCall(request, formParams, this);
        } else if (listener != null && !canceled) {
            listener.onFailure(request.getPath(), 1000003, error);
        }
    }

    @Override
    public void onPercent(int index) {
        if (PatchProxy.isSupport(new Object[]{index}, this, changeQuickRedirect, false, 19,
                new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{index}, this, changeQuickRedirect, false, 19,
                    new Class[]{int.class}, void.class);
            return;
        }
        // index is the item position UploadHelper.handleFailure just switched to, passed on
        // through the listener's one-argument onProgress.
        if (listener != null) listener.onProgress(index);
    }
}
