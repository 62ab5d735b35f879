/*
 * Receives the outcome of one image upload started by CommentUploader.uploadNextImage() and feeds
 * it back into that uploader. A success whose response carries a non-empty data.web_uri appends
 * the URI, advances imageIndex and posts message 10, so the next image is uploaded; any other
 * outcome posts message 11, which ends the submission. Success always reports monitoring data,
 * failure only for error code 1000003. The start, progress and speed callbacks do nothing.
 */
package com.ss.android.essay.base.detail;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonApiThread;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.newmedia.ApiErrorHelper;
import com.ss.android.sdk.EssayMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadListener implements UploadListener {
    public static ChangeQuickRedirect quickRedirect;
    final CommentUploader uploader;
    /**
     * Byte size of the file, or 0 when it was missing; used for the rate and for the failure
     * report.
     */
    final long fileSize;
    /**
     * Wall-clock time in ms at which the upload was started.
     */
    final long startTime;

    ImageUploadListener(CommentUploader commentUploader, long size, long startMillis) {
        this.uploader = commentUploader;
        this.fileSize = size;
        this.startTime = startMillis;
    }

    @Override // com.ss.android.essay.mi_upload.UploadListener
    public void onStart(String path) {
    }

    @Override // com.ss.android.essay.mi_upload.UploadListener
    public void onProgress(int progress) {
    }

    @Override // com.ss.android.essay.mi_upload.UploadListener
    public void onSpeedUpdate(long processed, long total, double speed) {
    }

    @Override // com.ss.android.essay.mi_upload.UploadListener
    public void onSuccess(String key, String response) {
        if (PatchProxy.isSupport(new Object[]{key, response}, this, quickRedirect, false, 925, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{key, response}, this, quickRedirect, false, 925, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        // Status 0 is reported as soon as the transfer succeeds, even if the response body below
        // turns out to be an error.
        EssayMonitor.monitorStatusRate("essay_comment_image_upload", 0, null);
        // Rate in bytes per second: size * 1000 / elapsed ms. Example: 204800 bytes in 400 ms
        // gives 512000. The math is float, so an elapsed time of 0 gives infinity or NaN instead
        // of throwing.
        EssayMonitor.monitorDirectOnTimer("image_upload_rate", "image_upload_rate", (1000.0f * ((float) this.fileSize)) / ((float) (System.currentTimeMillis() - this.startTime)));
        try {
            JSONObject json = new JSONObject(response);
            // JsonApiThread.isSuccess decides whether the body counts as a success; if it does
            // not, the submission ends with arg 16.
            if (!JsonApiThread.isSuccess(json)) {
                this.uploader.sendMessage(11, 16);
                return;
            }
            JSONObject data = json.optJSONObject("data");
            String webUri = data != null ? data.optString("web_uri") : null;
            if (StringUtils.isEmpty(webUri)) {
                this.uploader.sendMessage(11, 16);
                return;
            }
            // The URI is appended and the index advanced before message 10 is posted, so
            // uploadNextImage() sees either the next path or the end of the list.
            this.uploader.uploadedUrls.add(webUri);
            CommentUploader commentUploader = this.uploader;
            commentUploader.imageIndex++;
            this.uploader.sendMessage(10, 0);
        } catch (JSONException e) {
            // Parse errors are turned into an error code through ApiErrorHelper.
            this.uploader.sendMessage(11, ApiErrorHelper.getErrorCode(this.uploader.context, e));
        }
    }

    @Override // com.ss.android.essay.mi_upload.UploadListener
    public void onFailure(String path, int errorCode, Throwable throwable) {
        if (PatchProxy.isSupport(new Object[]{path, new Integer(errorCode), throwable}, this, quickRedirect, false, 926, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path, new Integer(errorCode), throwable}, this, quickRedirect, false, 926, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE);
            return;
        }
        // Only this code is sent to the monitor, with the throwable's class and message plus the
        // file size; every code ends the submission.
        if (errorCode == 1000003) {
            JSONObject extra = new JSONObject();
            try {
                if (throwable != null) {
                    extra.put("error", throwable.getClass().toString() + ":" + throwable.getMessage());
                }
                extra.put("size", this.fileSize);
            } catch (JSONException e) {
            }
            EssayMonitor.monitorStatusRate("essay_comment_image_upload", 1, extra);
        }
        // The upload service's own error code travels as arg1 of message 11.
        this.uploader.sendMessage(11, errorCode);
    }
}
