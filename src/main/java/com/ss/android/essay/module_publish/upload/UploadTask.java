/*
 * Holds the setup and error handling that publish upload tasks share, and leaves resume and stop
 * to each kind of task. The constructor creates a PublishUploadManager for the task, registers
 * itself as its listener, and reads retry, timeout and slice settings for the current network type
 * from the app's post parameters JSON. Results from that uploader arrive in onMessage: what 0 goes
 * to the owner's callback as success, and any other value goes to handleError. handleError either
 * fails at once or retries by calling resume after a random delay until postRetryCount is used up.
 * create picks the kind of task from which fields the publish parameters carry.
 */
package com.ss.android.essay.module_publish.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.module_publish.R;
import com.ss.android.essay.module_publish.queue.PublishSource;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UploadTask implements PublishUploadManager.UploadListener {
    public static ChangeQuickRedirect patchRedirect;
    protected final Context context;
    protected final PublishUploadManager uploader;
    protected final com.ss.android.essay.mi_publish.UploadTask publishParams;
    protected int retryCount;
    protected long videoTimeoutEachKb;
    protected long imageTimeoutEachKb;
    protected boolean videoUploadSdkEnable;
    protected int videoSdkRetryCount;
    protected int imageRetryCount;
    protected long imageRetryMaxKb;
    protected int postRetryCount;
    /**
     * Counts the delayed retries retryOrFail has scheduled; only retryOrFail changes it, so
     * postRetryCount caps retries over the task's whole life.
     */
    protected int attemptCount = 0;
    /**
     * These initial values remain when the settings JSON cannot be read; the fields above without
     * initializers then stay 0 or false.
     */
    protected int fileRetryCount = 0;
    protected int sliceRetryCount = 0;
    protected int sliceTimeoutSeconds = 15;
    protected int sliceSocketNum = 1;
    protected int sliceSizeKb = 512;
    protected int maxFailTime = 120;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the task, and that thread must have one.
     */
    protected Handler handler = new Handler();
    protected UploadManager.Callback callback;

    public abstract void stop();

    public abstract void resume();

    private static Random random = new Random(System.currentTimeMillis());

    /**
     * nextInt(12) yields 0 to 11, so the delay is 3 to 11003 ms; a draw of 4 gives 3 + 4000 = 4003
     * ms.
     */
    public static long getRetryDelay() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 5624, new Class[0], long.class)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 5624, new Class[0], long.class)).longValue();
        } else {
            return 3L + (random.nextInt(12) * 1000L);
        }
    }

    /**
     * Retries are allowed only while the network is available and the account is logged in.
     */
    public boolean canUpload() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5625, new Class[0], boolean.class)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5625, new Class[0], boolean.class)).booleanValue();
        }
        return NetworkUtils.isNetworkAvailable(context)
                && AccountManager.getInstance().isLogin();
    }

    public UploadTask(Context context, com.ss.android.essay.mi_publish.UploadTask task, PublishSource source) {
        // Only the application context is kept; a subclass that needs the caller's context must
        // hold it itself.
        if (context == null) throw new RuntimeException("context is null!");
        this.context = context.getApplicationContext();
        this.publishParams = task;
        this.uploader = new PublishUploadManager(context, task, source);
        // The uploader reports back through onMessage below.
        this.uploader.setListener(this);
        
        String data = BaseAppData.inst().getNeihanPostParams();
        
        try {
            // If the string is not valid JSON or the chosen object is missing, the JSONException
            // skips every assignment below and the initial values remain. videoUploadSdkEnable
            // then stays false, although its JSON fallback is true.
            JSONObject jdata = new JSONObject(data);
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(this.context);
            JSONObject json = null;
            // Wi-Fi reads the wifi object, 4G reads _4g, and every other network type reads
            // mobile.
            if (networkType == NetworkUtils.NetworkType.WIFI) {
                json = jdata.getJSONObject("wifi");
            } else if (networkType == NetworkUtils.NetworkType.MOBILE_4G) {
                json = jdata.getJSONObject("_4g");
            } else {
                json = jdata.getJSONObject("mobile");
            }
            this.retryCount = json.optInt("retry_count", 0);
            this.videoTimeoutEachKb = json.optInt("video_timeout_each_kb", 10);
            this.imageTimeoutEachKb = json.optInt("image_timeout_each_kb", 10);
            this.videoUploadSdkEnable = json.optBoolean("video_upload_sdk_enable", true);
            this.videoSdkRetryCount = json.optInt("video_sdk_retry_count", 0);
            this.imageRetryCount = json.optInt("image_retry_count", 0);
            // A missing image_retry_max_kb gives 0, so every non-empty image is uploaded without
            // retries.
            this.imageRetryMaxKb = json.optLong("image_retry_max_kb", 0);
            this.postRetryCount = json.optInt("post_retry_count", 0);
            this.fileRetryCount = json.optInt("sdk_file_retry_count", 0);
            this.sliceRetryCount = json.optInt("sdk_slice_retry_count", 0);
            this.sliceTimeoutSeconds = json.optInt("sdk_slice_timeout_s", 15);
            this.sliceSocketNum = json.optInt("sdk_slice_socket_num", 1);
            this.sliceSizeKb = json.optInt("sdk_slice_size_kb", 512);
            this.maxFailTime = json.optInt("sdk_max_fail_time", 120);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void setCallback(UploadManager.Callback callback) {
        this.callback = callback;
    }

    /**
     * what 0 means success and goes straight to the callback; every other value is an error code
     * for handleError.
     */
    @Override
    public final void onMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5626, new Class[]{Message.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5626, new Class[]{Message.class}, void.class);
            return;
        }
        if (msg.what == 0) {
            deliverSuccess(msg);
        } else {
            this.handleError(msg);
        }
    }

    public void deliverSuccess(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 5627, new Class[]{Message.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 5627, new Class[]{Message.class}, void.class);
            return;
        }
        if (this.callback != null) {
            this.callback.onMessage(message);
        }
    }

    public void retryOrFail(final boolean show, final String errorMessage, final Message msg) {
        if (PatchProxy.isSupport(new Object[]{new Byte(show ? (byte) 1 : (byte) 0), errorMessage, msg}, this, patchRedirect, false, 5628, new Class[]{boolean.class, String.class, Message.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(show ? (byte) 1 : (byte) 0), errorMessage, msg}, this, patchRedirect, false, 5628, new Class[]{boolean.class, String.class, Message.class}, void.class);
            return;
        }
        // Example with postRetryCount 2: the first two failures schedule resume and raise
        // attemptCount to 1 and then 2, and the third calls onFailure. That branch calls the
        // callback without a null check, so the callback must already be set.
        if (this.attemptCount < this.postRetryCount && this.canUpload()) {
            this.handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5646, new Class[0], void.class)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5646, new Class[0], void.class);
                    } else {
                        resume();
                    }
                }
            }, UploadTask.getRetryDelay());
            // Counted when the retry is scheduled, not when it runs.
            this.attemptCount++;
        } else {
            this.callback.onFailure(show, errorMessage, msg);
        }
    }

    public void handleError(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5629, new Class[]{Message.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5629, new Class[]{Message.class}, void.class);
            return;
        }
        String errorMessage = "";
        // Codes 110, 112, 113, 115 and 117 fail without retry, using the UploadResult message when
        // obj carries one. 105 fails with the session-expired text, and 24 fails with an empty
        // message and no Message. Codes 13 to 18 and any other code go through retryOrFail with
        // the server error text.
        switch (msg.what) {
            case 110:
            case 112:
            case 113:
            case 115:
            case 117:
                if (msg.obj instanceof UploadThread.UploadResult) {
                    errorMessage = ((UploadThread.UploadResult) msg.obj).message;
                }
                if (this.callback != null) {
                    this.callback.onFailure(false, errorMessage, msg);
                }
                break;
            case 105:
                errorMessage = context.getString(R.string.ugc_toast_session_expired);
                if (this.callback != null) {
                    this.callback.onFailure(false, errorMessage, msg);
                }
                break;
            case 13:
            case 14:
                this.retryOrFail(true, context.getString(R.string.ugc_dialog_publish_server_error), msg);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
                this.retryOrFail(true, context.getString(R.string.ugc_dialog_publish_server_error), msg);
                break;
            case 24:
                if (this.callback != null) {
                    this.callback.onFailure(false, errorMessage, null);
                }
                break;
            default:
                this.retryOrFail(true, context.getString(R.string.ugc_dialog_publish_server_error), msg);
                break;
        }
    }

    /**
     * Returns null when publishParams or source is null, or when none of the three fields is set.
     * A file path takes precedence over a file list, and a file list over a cover path.
     */
    public static UploadTask create(Context context, com.ss.android.essay.mi_publish.UploadTask publishParams, PublishSource source) {
        if (PatchProxy.isSupport(new Object[]{context, publishParams, source}, null, patchRedirect, true, 5630, new Class[]{Context.class, com.ss.android.essay.mi_publish.UploadTask.class, PublishSource.class}, UploadTask.class)) {
            return (UploadTask) PatchProxy.accessDispatch(new Object[]{context, publishParams, source}, null, patchRedirect, true, 5630, new Class[]{Context.class, com.ss.android.essay.mi_publish.UploadTask.class, PublishSource.class}, UploadTask.class);
        }
        if (null == publishParams || null == source) return null;
        UploadTask controller = null;
        if (!StringUtils.isEmpty(publishParams.getFilePath())) { // 传的是具体文件，即发视频
            controller = new VideoUploadTask(context, publishParams, source);
        }
        // Only a non-empty file list builds an ImageUploadTask, so isSingleImage never sees an
        // empty list for tasks built here.
        if (null == controller && !publishParams.getFileList().isEmpty()) {
            controller = new ImageUploadTask(context, publishParams, source);
        }

        if (controller == null && !StringUtils.isEmpty(publishParams.getCoverPath())) {
            controller = new DirectPublishTask(context, publishParams, source);
        }
        return controller;
    }

}
