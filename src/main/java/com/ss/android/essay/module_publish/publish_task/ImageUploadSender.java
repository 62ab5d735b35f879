/*
 * Uploads a publish's local images one by one and then publishes the material ids the server
 * returns. start resumes at the first image that has no id yet, and uploadFile hands that single
 * file to UploadService. Each upload outcome comes back as a Message that postMessage queues on
 * handler2. handleMsg then either sends the next file (through onFileUploaded), calls
 * submitPublish once every id is in, or reports a result to the listener. uploadInProgress spans
 * the whole image sequence and fileInFlight a single file; both gate new uploads, so one file is
 * outstanding at a time.
 */
package com.ss.android.essay.module_publish.publish_task;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogParams;
import com.ss.android.essay.basemodel.essay.constants.EssayConstants;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.mi_upload.UploadFile;
import com.ss.android.essay.mi_upload.UploadRequest;
import com.ss.android.essay.mi_upload.UploadRequestFactory;
import com.ss.android.essay.mi_upload.UploadService;
import com.ss.android.essay.module_publish.R;
import com.ss.android.essay.module_publish.model.PublishItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片编辑信息，发送步骤： 1.遍历编辑的本地图片：上传
 */
public class ImageUploadSender extends PublishSender implements WeakHandler.Callback {
    public static ChangeQuickRedirect patchRedirect2;
    /**
     * Index into imagePaths of the image being sent. start sets it from uploadedIds.size() and
     * onFileUploaded advances it.
     */
    private int currentIndex;
    /**
     * The constructor replaces this with publishInfo's list; its size is the number of ids needed
     * before publishing.
     */
    private List<String> imagePaths = new ArrayList();
    /**
     * Material ids from the server, one per finished image, in the same order as imagePaths.
     */
    private final List<Long> uploadedIds = new ArrayList();
    /**
     * Looked up once from the PublishConfig service registry; when it is null, startUpload and
     * cancelUpload are skipped.
     */
    private UploadService uploadService = ((UploadService) PublishConfig.getInstance().getService(UploadService.class));
    /**
     * Set when an image sequence begins. Cleared by stop() and when the sequence ends.
     */
    boolean uploadInProgress = false;
    /**
     * Set when uploadFile hands a file to the service and cleared by handleMsg or
     * cancelCurrentUpload; uploadFile does nothing while it is set.
     */
    private boolean fileInFlight = false;
    private WeakHandler handler2;
    /**
     * Holds the caller's own context rather than the application context kept by PublishSender;
     * handleMsg needs it for the login step.
     */
    private WeakReference<Context> contextRef;

    public ImageUploadSender(Context context, PublishInfo publishInfo, PublishItem to) {
        super(context, publishInfo, to);
        this.handler2 = new WeakHandler(this);
        this.imagePaths = publishInfo.getImagePaths();
        this.contextRef = new WeakReference(context);
    }

    /**
     * Chooses between the single-id and list publish calls by counting paths, not ids. A null or
     * empty list throws RuntimeException; with no paths, start finds both sizes 0 and reaches this
     * at once.
     */
    private static boolean isSingleImage(List<String> imagePaths) {
        if (PatchProxy.isSupport(new Object[]{imagePaths}, null, patchRedirect2, true, 5671, new Class[]{List.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{imagePaths}, null, patchRedirect2, true, 5671, new Class[]{List.class}, Boolean.TYPE)).booleanValue();
        } else if (imagePaths == null || imagePaths.isEmpty()) {
            throw new RuntimeException("publish images are empty or null");
        } else {
            return imagePaths.size() == 1;
        }
    }

    @Override
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect2, false, 5672, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect2, false, 5672, new Class[0], Void.TYPE);
        } else if (this.imagePaths.size() == this.uploadedIds.size()) {
            submitPublish();
        } else {
            // Resume at the first image without an id: with 3 paths and 1 id, currentIndex becomes
            // 1 and the second path is sent.
            this.currentIndex = this.uploadedIds.size();
            if (this.currentIndex < this.imagePaths.size()) {
                uploadNext();
            }
        }
    }

    @Override
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect2, false, 5673, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect2, false, 5673, new Class[0], Void.TYPE);
        } else if (this.uploadInProgress) {
            if (this.fileInFlight) {
                cancelCurrentUpload();
            }
            this.uploadInProgress = false;
        } else {
            this.uploader.cancelPublish();
        }
    }

    private void cancelCurrentUpload() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect2, false, 5674, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect2, false, 5674, new Class[0], Void.TYPE);
            return;
        }
        if (this.uploadService != null) {
            this.uploadService.cancelUpload();
        }
        this.fileInFlight = false;
    }

    private void uploadFile(String imagePath) {
        if (PatchProxy.isSupport(new Object[]{imagePath}, this, patchRedirect2, false, 5675, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imagePath}, this, patchRedirect2, false, 5675, new Class[]{String.class}, Void.TYPE);
        } else if (this.publishInfo != null && !this.fileInFlight) {
            this.fileInFlight = true;
            File file = new File(imagePath);
            // Stays -1 when the path is not an existing regular file, and retryCount then keeps
            // its configured value.
            long size = -1;
            int retryCount = this.imageRetryCount;
            if (file.exists() && file.isFile()) {
                size = file.length();
                // Large images get no retries: with imageRetryMaxKb 500 the limit is 512000 bytes,
                // so a 600 KB file (614400 bytes) gets retryCount 0. With imageRetryMaxKb 0, any
                // non-empty file loses its retries.
                if (size > 1024 * this.imageRetryMaxKb) {
                    retryCount = 0;
                }
            }
            UploadRequest uploadRequest = UploadRequestFactory.createRequest(0);
            uploadRequest.setRetryCount(retryCount).setEnabled(true).setName(imagePath).setItems(new UploadFile[]{new UploadFile(EssayConstants.IMAGE_CATEGORY, "", 15000)});
            Map<String, String> commonParams = new HashMap();
            // category_id is only sent for positive ids.
            if (this.publishInfo.getCategoryId() > 0) {
                commonParams.put("category_id", String.valueOf(this.publishInfo.getCategoryId()));
            }
            if (AppLog.getInstance(PublishConfig.getSettings().getAppContext()) != null) {
                AppLogParams.putCommonParams(commonParams, true);
            }
            if (this.uploadService != null) {
                // The callback receives this sender, the file size and the start time in
                // milliseconds.
                this.uploadService.startUpload(uploadRequest, commonParams, new ImageUploadCallback(this, size, System.currentTimeMillis()));
            }
        }
    }

    private void uploadNext() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect2, false, 5676, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect2, false, 5676, new Class[0], Void.TYPE);
        } else if (!this.uploadInProgress && this.currentIndex < this.imagePaths.size()) {
            this.uploadInProgress = true;
            uploadFile((String) this.imagePaths.get(this.currentIndex));
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect2, false, 5677, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect2, false, 5677, new Class[]{Message.class}, Void.TYPE);
        } else {
            // Cleared first so that, when onFileUploaded sends the next image, uploadFile passes
            // its in-flight check.
            this.fileInFlight = false;
            // what 10 carries the material id as a Long in obj, what 11 is a failure with its code
            // in arg1, and what 24 triggers the login step.
            if (msg.what == 10) {
                long materialId = ((Long) msg.obj).longValue();
                // A non-positive id is reported with the server-error text and the flag false, and
                // no further file is sent.
                if (materialId <= 0) {
                    this.uploadInProgress = false;
                    notifyResult(false, this.context.getString(R.string.ugc_dialog_publish_server_error), msg);
                } else if (onFileUploaded(materialId)) {
                    this.uploadInProgress = false;
                    submitPublish();
                }
            } else if (msg.what == 11) {
                this.uploadInProgress = false;
                // Code 1000001 gets the image-deleted text and 1000002 an empty text, both with
                // the flag false. 1000003 and 13 to 15 get the timeout text, and any other code
                // the server-error text, both with the flag true.
                if (msg.arg1 == 1000001) {
                    notifyResult(false, this.context.getString(R.string.ugc_dialog_publish_image_deleted), msg);
                } else if (msg.arg1 == 1000002) {
                    notifyResult(false, "", msg);
                } else if (msg.arg1 == 1000003 || msg.arg1 == 13 || msg.arg1 == 14 || msg.arg1 == 15) {
                    notifyResult(true, this.context.getString(R.string.ugc_dialog_publish_timeout), msg);
                } else {
                    notifyResult(true, this.context.getString(R.string.ugc_dialog_publish_server_error), msg);
                }
            } else if (msg.what == 24 && this.contextRef.get() != null) {
                PublishConfig.getLoginHelper().ensureLogin((Context) this.contextRef.get(), new PublishResultCallback(this));
            } else if (msg.what == 24) {
                notifyResult(false, "", msg);
            }
        }
    }

    /**
     * Goes straight to the listener, skipping the retry scheduling that PublishSender.handleError
     * applies.
     */
    final void notifyResult(boolean publishResult, String errMsg, Message msg) {
        if (PatchProxy.isSupport(new Object[]{new Byte(publishResult ? (byte) 1 : (byte) 0), errMsg, msg}, this, patchRedirect2, false, 5678, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(publishResult ? (byte) 1 : (byte) 0), errMsg, msg}, this, patchRedirect2, false, 5678, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE);
        } else if (this.listener != null) {
            this.listener.onResult(publishResult, errMsg, msg);
        }
    }

    private void submitPublish() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect2, false, 5679, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect2, false, 5679, new Class[0], Void.TYPE);
        } else if (isSingleImage(this.imagePaths)) {
            this.uploader.publishByMaterialId(((Long) this.uploadedIds.get(0)).longValue());
        } else {
            this.uploader.publishByMaterialIds(this.uploadedIds);
        }
    }

    /**
     * Returns whether publishing can begin. With 3 paths, the first id makes the size 1, so
     * currentIndex goes from 0 to 1, path 1 is sent and false is returned; the third id makes the
     * size 3 and returns true.
     */
    private boolean onFileUploaded(long materialId) {
        boolean allUploaded = false;
        if (PatchProxy.isSupport(new Object[]{new Long(materialId)}, this, patchRedirect2, false, 5680, new Class[]{Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Long(materialId)}, this, patchRedirect2, false, 5680, new Class[]{Long.TYPE}, Boolean.TYPE)).booleanValue();
        }
        this.uploadedIds.add(Long.valueOf(materialId));
        if (this.uploadedIds.size() == this.imagePaths.size()) {
            allUploaded = true;
        } else {
            this.currentIndex++;
            // If the index passes the end of imagePaths, true is returned without sending another
            // file.
            if (this.currentIndex >= this.imagePaths.size()) {
                return true;
            }
            uploadFile((String) this.imagePaths.get(this.currentIndex));
        }
        return allUploaded;
    }

    /**
     * Packs what, arg1 and obj into a handler2 message, so handleMsg runs from the handler's queue
     * rather than inside the caller's stack.
     */
    public void postMessage(int what, int result, Object obj) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Integer(result), obj}, this, patchRedirect2, false, 5681, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), new Integer(result), obj}, this, patchRedirect2, false, 5681, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE);
            return;
        }
        Message msg = this.handler2.obtainMessage(what);
        msg.arg1 = result;
        msg.arg2 = 0;
        msg.obj = obj;
        this.handler2.sendMessage(msg);
    }
}
