/*
 * Posts a comment, first uploading any attached images one at a time and then sending the text
 * together with the joined image URIs through PostCommentThread. submit() starts the chain. Each
 * upload reports through an ImageUploadListener, which records the URI, advances imageIndex and
 * posts message 10, so uploadNextImage() runs again on the handler for the next image. Every
 * outcome ends up as a message in handleMsg(), which updates the status of the shared
 * CommentParams and notifies CommentManager. uploadedUrls and imageIndex are shared with the
 * listener and reset at the start of each image submission.
 */
package com.ss.android.essay.base.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.event.UploadStatusEvent;
import com.ss.android.essay.base.spam.SpamDialog;
import com.ss.android.essay.basemodel.essay.constants.EssayConstants;
import com.ss.android.essay.mi_upload.UploadFile;
import com.ss.android.essay.mi_upload.UploadRequest;
import com.ss.android.essay.mi_upload.UploadRequestFactory;
import com.ss.android.essay.mi_upload.UploadService;
import com.ss.android.sdk.app.PostCommentThread;
import com.ss.android.sdk.data.CommentItem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentUploader implements WeakHandler.Callback {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Retry count read from the network-specific settings in submit(); uploadNextImage() gives it
     * to each request unless the file is over retryMaxKb.
     */
    private int retryCount;
    /**
     * Size limit in KB; a file longer than retryMaxKb * 1024 bytes is uploaded with zero retries.
     */
    private long retryMaxKb;
    /**
     * WeakHandler that routes every message to handleMsg(); PostCommentThread is given this same
     * handler.
     */
    private Handler handler;
    private UploadService uploadService;
    private CommentParams params;
    /**
     * URIs returned by successful uploads, in upload order; ImageUploadListener appends to this
     * list directly.
     */
    List<String> uploadedUrls;
    Context context = AppContext.getInstance();
    /**
     * Position in params.getImagePaths() of the next image to upload; ImageUploadListener
     * increments it after each success.
     */
    int imageIndex;

    public CommentUploader(CommentParams commentParams) {
        this.uploadedUrls = new ArrayList();
        this.imageIndex = 0;
        this.handler = new WeakHandler(this);
        // submit() and uploadNextImage() both check this for null before use.
        this.uploadService = (UploadService) ServiceManager.getService(UploadService.class);
        this.params = commentParams;
    }

    public void submit() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 928, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 928, new Class[0], Void.TYPE);
        } else if (NetworkUtils.isNetworkAvailable(this.context) && this.uploadService != null && this.params != null) {
            if (!CollectionUtils.isEmpty(this.params.getImagePaths())) {
                // Reset so that a resubmit, for example after the spam dialog, starts again from
                // the first image with an empty URI list.
                this.imageIndex = 0;
                this.uploadedUrls.clear();
                String neihanPostParams = AppData.inst().getNeihanPostParams();
                // A missing or unparsable setting throws here; no upload starts and the
                // submission fails with message 11.
                try {
                    JSONObject postParams = new JSONObject(neihanPostParams);
                    NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(this.context);
                    // retry settings depend on the current network type
                    JSONObject networkParams;
                    if (networkType == NetworkUtils.NetworkType.WIFI) {
                        networkParams = postParams.getJSONObject("wifi");
                    } else if (networkType == NetworkUtils.NetworkType.MOBILE_4G) {
                        networkParams = postParams.getJSONObject("_4g");
                    } else {
                        networkParams = postParams.getJSONObject("mobile");
                    }
                    // Missing keys default to 0 retries and a 0 KB limit; with a limit of 0, every
                    // non-empty file exceeds it and gets no retries.
                    this.retryCount = networkParams.optInt("image_retry_count", 0);
                    this.retryMaxKb = networkParams.optLong("image_retry_max_kb", 0L);
                    // Starts only the first upload; the rest are chained through message 10.
                    uploadNextImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(11, 15);
                }
            } else {
                // With no images the comment is posted directly, and imageIndex and uploadedUrls
                // are left untouched.
                new PostCommentThread(this.context, this.handler, this.params.getText(), this.params.getItemId(), this.params.getGroupId(), this.params.getReplyId(), this.params.getReplyUserId(), 0L, "comment", false, 0, this.params.getExtra()).execute();
            }
        } else {
            sendMessage(11, 15);
        }
    }

    /**
     * Uploads the image at imageIndex or, once imageIndex has passed the last path, builds the
     * comma-separated URI string and posts the comment; it runs from submit() and from each
     * message 10.
     */
    private void uploadNextImage() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 929, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 929, new Class[0], Void.TYPE);
        } else if (this.uploadService != null) {
            if (this.imageIndex >= this.params.getImagePaths().size()) {
                // all images uploaded, post the comment with their uris
                StringBuilder sb = new StringBuilder();
                // Example: URIs a, b, c become "a,b,c"; no comma follows the last one because i
                // equals size - 1 there. Any empty entry aborts the post with message 11, arg 16.
                for (int i = 0; i < this.uploadedUrls.size(); i++) {
                    String url = this.uploadedUrls.get(i);
                    if (StringUtils.isEmpty(url)) {
                        sendMessage(11, 16);
                        return;
                    }
                    sb.append(url + (i == this.uploadedUrls.size() + -1 ? "" : ","));
                }
                PostCommentThread postCommentThread = new PostCommentThread(this.context, this.handler, this.params.getText(), this.params.getItemId(), this.params.getGroupId(), this.params.getReplyId(), this.params.getReplyUserId(), 0L, "comment", false, 0, this.params.getExtra());
                postCommentThread.setImageUris(sb.toString());
                postCommentThread.execute();
                return;
            }
            String path = this.params.getImagePaths().get(this.imageIndex);
            File file = new File(path);
            // A path that does not exist or is not a regular file keeps the network retry count
            // and reports size 0.
            int fileRetryCount = this.retryCount;
            long fileSize = 0;
            if (file.exists() && file.isFile()) {
                // no retries for files above the size limit
                if (file.length() > this.retryMaxKb * 1024) {
                    fileRetryCount = 0;
                }
                fileSize = file.length();
            }
            UploadRequest request = UploadRequestFactory.createRequest(0);
            // The per-file retry count goes in through setType and the image path through setName.
            request.setType(fileRetryCount).setEnabled(true).setName(path).setItems(new UploadFile[]{new UploadFile(EssayConstants.UPLOAD_IMAGE_URL, "", 15000L)});
            HashMap hashMap = new HashMap();
            AppLogProxy.getInstance().setExtraParams(hashMap, true);
            // The listener gets the size and start time so that it can report an upload rate on
            // success.
            this.uploadService.startUpload(request, hashMap, new ImageUploadListener(this, fileSize, System.currentTimeMillis()));
        }
    }

    /**
     * Queues a message on this uploader's own handler, with arg placed in arg1, so handleMsg()
     * handles it later on the handler's looper rather than inside the caller.
     */
    final void sendMessage(int what, int arg) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Integer(arg)}, this, quickRedirect, false, 930, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), new Integer(arg)}, this, quickRedirect, false, 930, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Message message = this.handler.obtainMessage(what);
        message.arg1 = arg;
        message.sendToTarget();
    }

    @Override // com.bytedance.common.utility.collection.WeakHandler.Callback
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 931, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 931, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (message.what) {
            case 10:
                uploadNextImage();
                return;
            case 11:
                // arg1 is not read; messages 11 and 1010 both lead only to status 2, a
                // CommentManager notification and the sticky event.
                this.params.setStatus(2);
                CommentManager.INSTANCE.postStatusChange(this.params);
                // postSticky keeps the latest event, so subscribers that register later still
                // receive it.
                EventBus.getDefault().postSticky(new UploadStatusEvent());
                return;
            case 1009:
                // This is the path that logs the "comment" / "success" event below.
                this.params.setStatus(1);
                CommentManager.INSTANCE.postStatusChange(this.params);
                // When obj is not a CommentItem the comment id update is skipped, but the status
                // change and logging still happen.
                if (message.obj instanceof CommentItem) {
                    CommentManager.INSTANCE.updateComment(this.params, ((CommentItem) message.obj).mId);
                }
                AppLogProxy.getInstance().onEventWithDuration(this.context, "comment", "success", this.params.getGroupId(), 0L);
                return;
            case 1010:
                this.params.setStatus(2);
                CommentManager.INSTANCE.postStatusChange(this.params);
                EventBus.getDefault().postSticky(new UploadStatusEvent());
                return;
            case 1070:
                // Confirming the dialog reruns submit() through CommentSubmitCallback, which
                // repeats every image upload from the first image.
                new SpamDialog(this.context, new CommentSubmitCallback(this)).show();
                return;
            default:
                return;
        }
    }

    /**
     * Only calls init() on the upload service; imageIndex, uploadedUrls and the params status are
     * left as they were.
     */
    public void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 932, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 932, new Class[0], Void.TYPE);
        } else {
            this.uploadService.init();
        }
    }
}
