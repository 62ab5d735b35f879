/*
 * Uploads a video through TTVideoUploader and reports the outcome to an UploadListener. The
 * constructor only stores the config, params and listener. execute() calls hasFile(), which builds
 * and configures a fresh uploader and attaches a status callback, and then starts the uploader.
 * That callback turns completion into onSuccess with a JSON result, failure into onFailure and
 * progress into onProgress, first forwarding any queued uploader events through onLog. cancel()
 * stops and closes the uploader and reports failure whenever a listener is present, while
 * completion and failure close the uploader on the main thread.
 */
package com.ss.android.essay.module.upload.video;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.config.UploadConfig;
import com.ss.android.essay.module.upload.UploadTask;
import com.ss.ttuploader.TTVideoUploader;
import com.ss.ttuploader.UploadEventManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadTask extends UploadTask {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Bound to the main looper and used only to defer uploader.close() out of the upload callback.
     */
    private Handler handler;
    /**
     * Filled from the completion callback and echoed as "vid" in the success JSON.
     */
    private String videoId;
    /**
     * Replaced on each hasFile() call, and null until the first call constructs it.
     */
    private TTVideoUploader uploader;

    /**
     * Stores the arguments into inherited fields; no uploader exists until execute() or hasFile()
     * runs.
     */
    public VideoUploadTask(UploadConfig uploadConfig, Map<String, String> params, UploadListener uploadListener) {
        this.formParams = params;
        this.request = uploadConfig;
        this.listener = uploadListener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5, new Class[0], Void.TYPE);
        } else {
            // The boolean result is not checked here: a setup failure has already sent 1000004 to
            // any listener, and the null test below decides whether to start.
            hasFile();
            if (this.uploader != null) {
                this.uploader.start();
            }
        }
    }

    @Override
    public void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6, new Class[0], Void.TYPE);
            return;
        }
        // With no uploader there is nothing to stop, but the cancel failure below is still sent.
        if (this.uploader != null) {
            this.uploader.stop();
            this.uploader.close();
            // Pending uploader events are forwarded as one JSON array string, and skipped when the
            // array is null or empty.
            JSONArray copyEvent = UploadEventManager.instance.popAllEvents();
            if (copyEvent != null && copyEvent.length() > 0 && this.listener != null) {
                this.listener.onLog(copyEvent.toString());
            }
        }
        if (this.listener != null) {
            // Cancellation is reported as failure code 1000002 with no extra data.
            this.listener.onFailure(this.request.getRequestId(), 1000002, null);
        }
    }

    @Override
    public boolean hasFile() {
        // Becomes false only when constructing the uploader or attaching its listener throws.
        boolean success = true;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7, new Class[0], Boolean.TYPE)).booleanValue();
        }
        try {
            this.uploader = new TTVideoUploader();
            this.uploader.setListener(new com.ss.ttuploader.UploadInfoListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onUploadInfo(int status, long progressKB, final com.ss.ttuploader.UploadInfo uploadInfo) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(status), new Long(progressKB), uploadInfo}, this, patchRedirect, false, 4, new Class[]{Integer.TYPE, Long.TYPE, com.ss.ttuploader.UploadInfo.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(status), new Long(progressKB), uploadInfo}, this, patchRedirect, false, 4, new Class[]{Integer.TYPE, Long.TYPE, com.ss.ttuploader.UploadInfo.class}, Void.TYPE);
                    } else if (status == TTVideoUploader.MsgIsComplete) {
                        VideoUploadTask.this.videoId = uploadInfo.videoId;
                        // Posting defers close to the main thread instead of calling it inside the
                        // uploader's own callback.
                        VideoUploadTask.this.handler.post(new Runnable() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2, new Class[0], Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2, new Class[0], Void.TYPE);
                                    return;
                                }
                                VideoUploadTask.this.uploader.close();
                            }
                        });
                        JSONArray copyEvent = UploadEventManager.instance.popAllEvents();
                        if (copyEvent != null && copyEvent.length() > 0 && VideoUploadTask.this.listener != null) {
                            VideoUploadTask.this.listener.onLog(copyEvent.toString());
                        }
                        if (VideoUploadTask.this.listener != null) {
                            // The result carries the keys vid, cover_image_uri and
                            // cover_image_url; org.json drops a key whose value is null, and a
                            // JSONException skips the remaining puts while success is still
                            // reported.
                            JSONObject result = new JSONObject();
                            try {
                                result.put("vid", VideoUploadTask.this.videoId);
                                result.put("cover_image_uri", uploadInfo.coverUri);
                                result.put("cover_image_url", uploadInfo.coverUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            VideoUploadTask.this.listener.onSuccess(VideoUploadTask.this.request.getRequestId(), result.toString());
                        }
                    } else if (status == TTVideoUploader.MsgIsFail) {
                        // Failure follows the same order as completion, minus the result payload.
                        VideoUploadTask.this.handler.post(new Runnable() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3, new Class[0], Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3, new Class[0], Void.TYPE);
                                    return;
                                }
                                VideoUploadTask.this.uploader.close();
                            }
                        });
                        JSONArray popAllEvents = UploadEventManager.instance.popAllEvents();
                        if (popAllEvents != null && popAllEvents.length() > 0 && VideoUploadTask.this.listener != null) {
                            VideoUploadTask.this.listener.onLog(popAllEvents.toString());
                        }
                        if (VideoUploadTask.this.listener != null) {
                            // MsgIsFail ends the task with status 1000003 after events are flushed.
                            VideoUploadTask.this.listener.onFailure(VideoUploadTask.this.request.getRequestId(), 1000003, null);
                        }
                    } else if (status == TTVideoUploader.MsgIsUpdateProgress && VideoUploadTask.this.listener != null) {
                        VideoUploadTask.this.listener.onProgress(0L, 0L, progressKB);
                    }
                }

                @Override
                public void onUploadLog(int status, int code, String message) {
                }
            });
        } catch (Exception e) {
            // Setup failed, so 1000004 is reported and the method returns before any config is
            // applied.
            success = false;
            if (this.listener == null) {
                return success;
            }
            this.listener.onFailure(this.request.getRequestId(), 1000004, null);
            return success;
        }
        // The cast holds because the constructor stored an UploadConfig in request.
        UploadConfig config = (UploadConfig) this.request;
        // String slots 0 through 4 receive, in order, the file path, the app key, the two host
        // values and the cookie string.
        this.uploader.setStringValue(0, config.getFilePath());
        this.uploader.setStringValue(1, config.getAppKey());
        this.uploader.setPoster(config.getThreshold());
        this.uploader.setStringValue(2, config.getTosHost());
        this.uploader.setStringValue(3, config.getVasHost());
        // CookieManager returns the cookies stored for the base URL, or null when there are none,
        // so the uploader may receive null here.
        this.uploader.setStringValue(4, CookieManager.getInstance().getCookie(config.getBaseUrl()));
        this.uploader.setFileRetryCount(config.getFileRetryCount());
        this.uploader.setSliceReTryCount(config.getRetryCount());
        // Block size is scaled by 1024 in int arithmetic, so 512 becomes 524288; values above
        // 2097151 overflow.
        this.uploader.setSliceSize(config.getBlockSize() * 1024);
        this.uploader.setSliceTimeout(config.getMaxSegments());
        this.uploader.setSocketNum(config.getUploadMode());
        this.uploader.setMaxFailTime(config.getTimeoutSeconds());
        return success;
    }
}
