/*
 * Uploads a publish task's images one at a time to the image endpoint, collects the material ID
 * each upload returns, and then hands all the IDs to the inherited uploader for the material step.
 * resume starts or continues the chain at the first image that has no ID yet. Each upload service
 * callback is turned into a Message and handled in handleMsg, which either starts the next image
 * through onImageUploaded or reports a failure to the callback set on the base class. The
 * uploading flag marks the per-image phase, and awaitingCallback blocks a second request while one
 * is outstanding. A spam reply opens a dialog and, after a successful login, resumes from where
 * the chain stopped.
 */
package com.ss.android.essay.module_publish.upload;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogUrls;
import com.ss.android.essay.basemodel.essay.api.EssayApiUrls;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.mi_publish.PublishConfig2;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadRequests;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_upload.UploadUrl;
import com.ss.android.essay.module_publish.R;
import com.ss.android.essay.module_publish.queue.PublishManager2;
import com.ss.android.essay.module_publish.queue.PublishSource;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.EssayMonitor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadTask extends UploadTask implements WeakHandler.HandlerCallback {
    /**
     * Replaced in the constructor by the list from the task's getFileList; its size is the number
     * of material IDs the chain must collect.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Holds one material ID per uploaded image, in path order. Its size is where resume restarts,
     * so an image that failed is uploaded again while earlier ones are not.
     */
    private final List<Long> materialIds = new ArrayList<>();
    private UploadManager uploadService;
    /**
     * Index into imagePaths of the image being uploaded; it is kept equal to materialIds.size()
     * while the chain runs.
     */
    private int currentIndex;
    /**
     * True from uploadNext until every image has an ID or the spam dialog's login resumes.
     * uploadNext starts nothing while it is set, and stop uses it to tell the image phase from the
     * material phase.
     */
    private boolean uploading = false;
    /**
     * True while one uploadImage request is waiting for its callback. uploadImage returns early
     * while it is set, and handleMsg clears it before acting on a result.
     */
    private boolean awaitingCallback = false;
    private WeakHandler messageHandler;
    /**
     * Keeps the caller's own context for the spam dialog, because the base class stores only the
     * application context; being weak, it may be cleared before the dialog is needed.
     */
    private WeakReference<Context> contextRef;
    public static ChangeQuickRedirect patchRedirect28;

    public ImageUploadTask(Context context, com.ss.android.essay.mi_publish.UploadTask task, PublishSource source) {
        super(context, task, source);
        this.uploadService = PublishConfig2.getAppService().getService(UploadManager.class);
        // Results from the upload service come back through this handler into handleMsg.
        this.messageHandler = new WeakHandler(this);
        List fileList = task.getFileList();
        this.imagePaths = fileList;
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Returns true for exactly one path and false for two or more; a null or empty list throws.
     * UploadTask.create builds this class only when the file list is non-empty.
     */
    private static boolean isSingleImage(List<String> paths) {
        // When PatchProxy reports a replacement for this method, the call is dispatched to it and
        // the body below is skipped; every method here starts with the same guard.
        if (PatchProxy.isSupport(new Object[]{paths}, null, patchRedirect28, true, 5631, new Class[]{List.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{paths}, null, patchRedirect28, true, 5631, new Class[]{List.class}, Boolean.TYPE)).booleanValue();
        }
        if (paths != null && !paths.isEmpty()) return paths.size() == 1;
        throw new RuntimeException("publish images are empty or null");
    }

    @Override
    public void resume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect28, false, 5632, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect28, false, 5632, new Class[0], Void.TYPE);
            return;
        }
        // Equal sizes mean every image already has a material ID, so only the material step
        // remains. Example: 3 paths and 3 IDs submit at once, while 3 paths and 1 ID restart the
        // uploads at index 1.
        if (this.imagePaths.size() == this.materialIds.size()) {
            this.submitMaterials();
        } else {
            // Restarts at the first image without an ID, whatever index an earlier failure left
            // behind.
            this.currentIndex = this.materialIds.size();
            if (this.currentIndex < this.imagePaths.size()) {
                this.uploadNext();
            }
        }
    }

    @Override
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect28, false, 5633, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect28, false, 5633, new Class[0], Void.TYPE);
            return;
        }
        // During the image phase, a request that is in flight is cancelled through the upload
        // service. Otherwise the images are done, and the material step is cancelled through the
        // inherited uploader.
        if (this.uploading) {
            if (this.awaitingCallback) {
                cancelService();
            }
            this.uploading = false;
        } else {
            this.uploader.cancel();
        }
    }

    private void cancelService() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect28, false, 5634, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect28, false, 5634, new Class[0], Void.TYPE);
            return;
        }
        if (this.uploadService != null) {
            this.uploadService.cancel();
        }
        // Cleared here as well, so a later uploadImage is not blocked by the cancelled request.
        this.awaitingCallback = false;
    }

    private void uploadImage(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, patchRedirect28, false, 5635, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, this, patchRedirect28, false, 5635, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Returns without sending when there are no publish params or a request is already
        // outstanding. The flag is set before sending, so a second call cannot overlap.
        if (this.publishParams == null || this.awaitingCallback) return;
        this.awaitingCallback = true;
        final File f = new File(path);
        // Starts from imageRetryCount and drops to 0 for files larger than imageRetryMaxKb KB.
        // Example: with imageRetryMaxKb 500 the limit is 512000 bytes, so a 600 KB file gets 0
        // retries; with the default of 0, any non-empty file gets 0.
        int retry = this.imageRetryCount;
        final long size;
        if (f.exists() && f.isFile()) {
            long fSize = f.length();
            // large files are not retried
            if (fSize > this.imageRetryMaxKb * 1024L) {
                retry = 0;
            }
            size = f.length();
        } else {
            // A missing path or a directory gives size -1; size is used only for the monitoring
            // values below.
            size = -1;
        }
        UploadConfigBase config = UploadRequests.create(0);
        config.setRetryCount(retry).setEnabled(true).setFilePath(path)
                .setUrls(new UploadUrl[]{new UploadUrl(EssayApiUrls.imageUploadUrl, "", (long) (15 * 1000))});
        final Map<String, String> fields = new HashMap<String, String>();
        // category_id is sent only when getVideoHeight is positive.
        if (this.publishParams.getVideoHeight() > 0) {
            fields.put("category_id", String.valueOf(this.publishParams.getVideoHeight()));
        }
        // Common request parameters are added only when the log instance exists for the app
        // context.
        if (AppLog.getInstance(PublishConfig2.getPublishState().getAppContext()) != null) {
            AppLogUrls.putCommonParams(fields, true);
        }

        if (this.uploadService != null) {
            // Recorded just before the request so onSuccess can report a rate in bytes per second.
            // Example: 200000 bytes in 400 ms gives 1000 * 200000 / 400 = 500000.
            final long startTime = System.currentTimeMillis();
            this.uploadService.upload(config, fields, new UploadListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onStart(String callbackTag) {
                }

                @Override
                public void onProgress(long uploadId, long sendSize, double progress) {
                    if (PatchProxy.isSupport(new Object[]{new Long(uploadId), new Long(sendSize), new Double(progress)}, this, patchRedirect, false, 5647, new Class[]{Long.TYPE, Long.TYPE, Double.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Long(uploadId), new Long(sendSize), new Double(progress)}, this, patchRedirect, false, 5647, new Class[]{Long.TYPE, Long.TYPE, Double.TYPE}, Void.TYPE);
                    } else {
                        // Adds sendSize to the task's progress and passes the updated task to
                        // PublishManager2's status update.
                        ImageUploadTask.this.publishParams.getProgress().updateUploaded(sendSize);
                        PublishManager2.getInstance().updateStatus(ImageUploadTask.this.publishParams);
                    }
                }

                @Override
                public void onSuccess(final String callbackTag, final String response) {
                    if (PatchProxy.isSupport(new Object[]{callbackTag, response}, this, patchRedirect, false, 5648, new Class[]{String.class, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{callbackTag, response}, this, patchRedirect, false, 5648, new Class[]{String.class, String.class}, Void.TYPE);
                        return;
                    }
                    // Every reply that reaches onSuccess is counted as status 0 for image uploads,
                    // even when the JSON below reports an API failure.
                    EssayMonitor.monitorStatusRate("essay_image_upload", 0, null);
                    EssayMonitor.monitorDirectOnTimer("image_upload_rate", "image_upload_rate", 1000.0F * size / (System.currentTimeMillis() - startTime));
                    // Stays 0 unless the success branch reads an ID, and a reply without
                    // material_id also yields 0. handleMsg treats any ID of 0 or less as a server
                    // error without retry.
                    long materialId = 0L;
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean success = JsonCommonParams.isApiSuccess(json);
                        if (!success) {
                            String message = json.optString("message");
                            // A failure with message "spam" posts what 24, which shows the host's
                            // anti-spam check in handleMsg. Other failures post what 11 with arg1 16, which
                            // is handled as a retryable server error.
                            if ("spam".equals(message)) {
                                ImageUploadTask.this.sendMessage(24, 0, 0);
                            } else {
                                ImageUploadTask.this.sendMessage(11, 16, 0);
                            }
                        } else {
                            JSONObject data = json.optJSONObject("data");
                            materialId = data.optLong("material_id", 0);
                            // Progress moves to the next file before the message is posted, so
                            // this image counts as done even if its ID turns out to be 0.
                            ImageUploadTask.this.publishParams.getProgress().advanceFile();
                            ImageUploadTask.this.sendMessage(10, 0, materialId);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is posted as what 11, with an error code
                        // derived from the exception as arg1, and handleMsg then maps that code to
                        // a failure message.
                        ImageUploadTask.this.sendMessage(11, AppDownloadUtils.toErrorCode(ImageUploadTask.this.context, e), materialId);
                    }
                }

                @Override
                public void onFailure(String callbackTag, int error, Throwable e) {
                    if (PatchProxy.isSupport(new Object[]{callbackTag, new Integer(error), e}, this, patchRedirect, false, 5649, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{callbackTag, new Integer(error), e}, this, patchRedirect, false, 5649, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE);
                        return;
                    }
                    // Only error 1000003 is reported to monitoring, with the exception's class and
                    // message when present and the file size; handleMsg treats this code as a
                    // retryable timeout.
                    if (error == 1000003) {
                        JSONObject jsonss = new JSONObject();
                        try {
                            if (e != null) {
                                jsonss.put("error", e.getClass().toString() + ":" + e.getMessage());
                            }
                            jsonss.put("size", size);
                        } catch (JSONException e2) {
                        }
                        EssayMonitor.monitorStatusRate("essay_image_upload", 1, jsonss);
                    }
                    int what = 11;
                    // Every failure, including 1000003, posts what 11 with the service's error
                    // code as arg1.
                    ImageUploadTask.this.sendMessage(what, error, 0);
                }

                @Override
                public void onStatus(int status) {
                }
            });
        }
    }

    /**
     * Starts the chain at currentIndex only when no image phase is running and the index is in
     * range. onImageUploaded starts the later images directly, not through this method.
     */
    private void uploadNext() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect28, false, 5636, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect28, false, 5636, new Class[0], Void.TYPE);
        } else if (!this.uploading && this.currentIndex < this.imagePaths.size()) {
            this.uploading = true;
            this.uploadImage(this.imagePaths.get(this.currentIndex));
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect28, false, 5637, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect28, false, 5637, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Cleared before anything else, because onImageUploaded calls uploadImage for the next
        // image and uploadImage sends nothing while this flag is set.
        this.awaitingCallback = false;
        if (msg.what == 10) {
            // obj is the boxed long that onSuccess passes to sendMessage, so this cast holds for
            // every what 10 message.
            long materialId = ((Long) msg.obj);
            if (materialId <= 0) {
                this.notifyResult(false, this.context.getString(R.string.ugc_dialog_publish_server_error), msg);
            } else if (this.onImageUploaded(materialId)) {
                this.uploading = false;
                this.submitMaterials();
            }
        } else if (msg.what == 11) {
            // arg1 carries the upload error code. 1000001 reports the image as deleted and 1000002
            // fails with an empty message, both without retry. 1000003 and codes 13 to 15 report a
            // timeout, and every other code reports a server error, both with retry allowed; for
            // example, a non-spam API failure arrives as 16 and takes the last branch.
            if (msg.arg1 == 1000001) {
                this.notifyResult(false, this.context.getString(R.string.ugc_dialog_publish_image_deleted), msg);
            } else if (msg.arg1 == 1000002) {
                this.notifyResult(false, "", msg);
            } else if (msg.arg1 == 1000003 || msg.arg1 == 13 || msg.arg1 == 14 || msg.arg1 == 15) {
                this.notifyResult(true, this.context.getString(R.string.ugc_dialog_publish_timeout), msg);
            } else {
                this.notifyResult(true, this.context.getString(R.string.ugc_dialog_publish_server_error), msg);
            }
        } else if (msg.what == 24) {
            Context context = contextRef.get();
            // If the caller's context has already been cleared, no dialog can be shown, so the
            // upload fails without retry.
            if (context == null) {
                this.notifyResult(false, "", msg);
                return;
            }
            PublishConfig2.getSpamDialog().launchPublish(context, new LoginResultListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onLoginResult(boolean isLogin) {
                    if (PatchProxy.isSupport(new Object[]{new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5623, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5623, new Class[]{Boolean.TYPE}, Void.TYPE);
                    } else if (isLogin) {
                        // Cleared before resume because uploadNext does nothing while it is set;
                        // resume then restarts at the first image without a material ID.
                        ImageUploadTask.this.uploading = false;
                        ImageUploadTask.this.resume();
                    } else {
                        // A login that does not succeed ends the task without retry, with an empty
                        // message and no Message.
                        ImageUploadTask.this.notifyResult(false, "", null);
                    }
                }
            });
        }
    }

    /**
     * Passes the failure straight to the callback set by the owner, so image failures do not go
     * through the base class's retryOrFail; shouldRetry is only passed along. Nothing happens when
     * no callback is set.
     */
    private void notifyResult(boolean shouldRetry, String errorMessage, Message msg) {
        if (PatchProxy.isSupport(new Object[]{new Byte(shouldRetry ? (byte) 1 : (byte) 0), errorMessage, msg}, this, patchRedirect28, false, 5638, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(shouldRetry ? (byte) 1 : (byte) 0), errorMessage, msg}, this, patchRedirect28, false, 5638, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE);
        } else if (this.callback != null) {
            this.callback.onFailure(shouldRetry, errorMessage, msg);
        }
    }

    /**
     * Needs an ID for every path: a single image sends its one ID, several images send the whole
     * list, and an empty path list throws from isSingleImage.
     */
    private void submitMaterials() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect28, false, 5639, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect28, false, 5639, new Class[0], Void.TYPE);
        } else if (isSingleImage(this.imagePaths)) {
            this.uploader.startUploadMaterial(this.materialIds.get(0).longValue());
        } else {
            this.uploader.startUploadMaterials(this.materialIds);
        }
    }

    /**
     * Stores the ID and returns true once every path has one; otherwise it moves currentIndex on,
     * starts the next upload directly and returns false. Example with 3 paths: the first ID gives
     * size 1 and index 1 and uploads path 1, and the third ID gives size 3 and returns true.
     */
    private boolean onImageUploaded(long id) {
        boolean postPublish = true;
        if (PatchProxy.isSupport(new Object[]{new Long(id)}, this, patchRedirect28, false, 5640, new Class[]{Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Long(id)}, this, patchRedirect28, false, 5640, new Class[]{Long.TYPE}, Boolean.TYPE)).booleanValue();
        }
        this.materialIds.add(id);
        if (this.materialIds.size() == this.imagePaths.size()) {
            return postPublish;
        }
        this.currentIndex++;
        if (this.currentIndex >= this.imagePaths.size()) {
            return postPublish;
        }
        this.uploadImage(this.imagePaths.get(this.currentIndex));
        return false;
    }

    /**
     * Packs what, arg1 and obj into one Message with arg2 set to 0 and posts it to messageHandler,
     * so every upload service callback is handled by handleMsg.
     */
    public void sendMessage(int what, int arg1, Object obj) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Integer(arg1), obj}, this, patchRedirect28, false, 5641, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), new Integer(arg1), obj}, this, patchRedirect28, false, 5641, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE);
            return;
        }
        Message msg = this.messageHandler.obtainMessage(what);
        msg.arg1 = arg1;
        msg.arg2 = 0;
        msg.obj = obj;
        this.messageHandler.sendMessage(msg);
    }
}
