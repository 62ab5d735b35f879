/*
 * Uploads a publish item's video file and reports the outcome to the inherited callback. There are
 * two paths. When the upload SDK is enabled, startUploadTask hands an SDK config to UploadManager
 * and the reply yields a video id. Otherwise pollThread fetches upload addresses and a material id
 * over HTTP, then uploads to those addresses. Results from the listener and the thread are posted
 * as Messages: 10 carries an id, 11 a failure with its code in arg1, 24 a spam reply. handleMsg
 * then starts the uploader on the returned id or reports failure. remoteId and remoteVid keep the
 * returned ids so resume can skip the upload, and requesting blocks a second start while one is
 * running.
 */
package com.ss.android.essay.module_publish.upload;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.api.EssayApiUrls;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.mi_publish.PublishConfig2;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_upload.UploadRequests;
import com.ss.android.essay.mi_upload.UploadUrl;
import com.ss.android.essay.mi_upload.config.UploadConfig;
import com.ss.android.essay.module_publish.R;
import com.ss.android.essay.module_publish.queue.PublishManager2;
import com.ss.android.essay.module_publish.queue.PublishSource;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.EssayMonitor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布视频上传
 */
public class VideoUploadTask extends UploadTask implements WeakHandler.IHandler {
    /**
     * Patch hook shared by the methods below: when PatchProxy.isSupport reports a patch for a
     * method's id, accessDispatch runs the patch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Listener given to both UploadManager.upload calls; success and failure are turned into
     * handler messages so handleMsg decides the next step, while progress and log entries are
     * handled on the spot.
     */
    UploadListener uploadCallback;
    /**
     * 上下文
     */
    private WeakReference<Context> contextRef;

    /**
     * 上传的文件大小
     */
    private long fileSize;

    /**
     * 上传管理
     */
    private UploadManager videoUploadService;

    /**
     * 远端id
     */
    private long remoteId;

    /**
     * 视频id
     */
    private String remoteVid;

    /**
     * handler
     */
    private WeakHandler messageHandler;

    /**
     * 请求
     */
    private boolean requesting;

    /**
     * 物料id
     */
    private long materialId;

    /**
     * 获取上传地址的线程
     */
    private ThreadPlus pollThread;

    /**
     * 上传开始时间
     */
    private long uploadStartTime;

    /**
     * 上传错误日志
     */
    private JSONArray uploadErrorLog;

    /**
     * 构造函数
     */

    public VideoUploadTask(Context context, com.ss.android.essay.mi_publish.UploadTask publishParams, PublishSource source) {
        super(context, publishParams, source);
        // Checked for null before each use; on the SDK path a missing service is reported as
        // failure code 16.
        this.videoUploadService = PublishConfig2.getAppService().getService(UploadManager.class);
        // -1 and an empty vid mean no id from the server yet; resume uses them to choose between
        // restarting the upload and resuming from a saved id.
        this.remoteId = -1;
        this.remoteVid = "";
        // Results are posted to this handler, which calls handleMsg on this task.
        this.messageHandler = new WeakHandler(this);
        this.requesting = false;
        this.uploadCallback = new UploadListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onLog(String log) {
                if (PatchProxy.isSupport(new Object[]{log}, this, quickRedirect, false, 5609, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{log}, this, quickRedirect, false, 5609, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                try {
                    // The field is replaced only when the whole log parses as a JSON array; on the
                    // SDK path it is later attached to the 1000003 monitor event.
                    VideoUploadTask.this.uploadErrorLog = new JSONArray(log);
                    Context appContext = PublishConfig2.getPublishState().getAppContext();
                    int i = 0;
                    while (i < VideoUploadTask.this.uploadErrorLog.length()) {
                        // A bad entry is skipped so the remaining entries are still recorded.
                        try {
                            AppLog.recordMiscLog(appContext, "video_upload", VideoUploadTask.this.uploadErrorLog.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        i += 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(int state) {
            }

            @Override
            public void onProgress(long uploadedBytes, long totalBytes, double progress) {
                if (PatchProxy.isSupport(new Object[]{new Long(uploadedBytes), new Long(totalBytes), new Double(progress)}, this, quickRedirect, false, 5606, new Class[]{Long.TYPE, Long.TYPE, Double.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(uploadedBytes), new Long(totalBytes), new Double(progress)}, this, quickRedirect, false, 5606, new Class[]{Long.TYPE, Long.TYPE, Double.TYPE}, Void.TYPE);
                    return;
                }
                // The double percentage is truncated, so 42.9 shows as 42; the queue manager is
                // then told to refresh this item.
                VideoUploadTask.this.publishParams.getProgress().setManualPercent((int) progress);
                PublishManager2.getInstance().updateStatus(VideoUploadTask.this.publishParams);
            }

            @Override
            public void onSuccess(String url, String response) {
                if (PatchProxy.isSupport(new Object[]{url, response}, this, quickRedirect, false, 5607, new Class[]{String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{url, response}, this, quickRedirect, false, 5607, new Class[]{String.class, String.class}, Void.TYPE);
                    return;
                }
                // Speed is computed from uploadStartTime before any branch, so even a success
                // whose reply later fails to parse is counted.
                VideoUploadTask.this.reportUploadSpeed();
                if (VideoUploadTask.this.videoUploadSdkEnable) {
                    try {
                        // SDK path: the reply's vid becomes message 10; a missing vid yields an
                        // empty string, which handleMsg reports as a server error.
                        VideoUploadTask.this.sendMessage(10, 0, new JSONObject(response).optString("vid"));
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        VideoUploadTask.this.sendMessage(11, 16, Integer.valueOf(0));
                        return;
                    }
                }
                // Non-SDK path: an empty body or a reply that fails the API check is logged with a
                // reason and reported as code 16.
                if (StringUtils.isEmpty(response)) {
                    MobClickCombiner.onEvent(VideoUploadTask.this.context, "upload_video_fail", "null response");
                    VideoUploadTask.this.sendMessage(11, 16, Integer.valueOf(0));
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    if (!JsonCommonParams.isApiSuccess(result)) {
                        JSONObject data = result.optJSONObject("data");
                        // The failure reason is data.name when the reply has a data object, else a
                        // fixed text.
                        String reason = data != null ? data.optString("name") : "unKnown exception";
                        MobClickCombiner.onEvent(VideoUploadTask.this.context, "upload_video_fail", reason);
                        VideoUploadTask.this.sendMessage(11, 16, Integer.valueOf(0));
                        return;
                    }
                    // Message 10 carries the material id saved by pollThread from the upload-info
                    // reply, not anything from this upload's response.
                    VideoUploadTask.this.sendMessage(10, 0, Long.valueOf(VideoUploadTask.this.materialId));
                    VideoUploadTask.this.publishParams.getProgress().setManualPercent(100);
                } catch (JSONException e) {
                    MobClickCombiner.onEvent(VideoUploadTask.this.context, "upload_video_fail", e.getMessage());
                    // A parse error is turned into an error code by AppDownloadUtils instead of
                    // the fixed 16.
                    VideoUploadTask.this.sendMessage(11, AppDownloadUtils.toErrorCode(VideoUploadTask.this.context, e), Integer.valueOf(0));
                }
            }

            @Override
            public void onFailure(String url, int errorCode, Throwable throwable) {
                if (PatchProxy.isSupport(new Object[]{url, new Integer(errorCode), throwable}, this, quickRedirect, false, 5608, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{url, new Integer(errorCode), throwable}, this, quickRedirect, false, 5608, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE);
                } else if (errorCode == 1000004) {
                    // SDK 不可用时改走普通上传
                    VideoUploadTask.this.messageHandler.post(new Runnable() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5622, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5622, new Class[0], Void.TYPE);
                                return;
                            }
                            // Runs on the handler, so the flag change and the thread start happen
                            // there; with the flag off, resume and handleMsg take the material-id
                            // route from now on.
                            VideoUploadTask.this.videoUploadSdkEnable = false;
                            VideoUploadTask.this.pollThread.start();
                        }
                    });
                } else {
                    // Code 1000003 is also sent to the monitor with the file size and whether the
                    // SDK was used; handleMsg shows it with the timeout text.
                    if (errorCode == 1000003) {
                        JSONObject monitorData = new JSONObject();
                        try {
                            monitorData.put("size", VideoUploadTask.this.fileSize);
                            if (VideoUploadTask.this.videoUploadSdkEnable) {
                                monitorData.put("now_version", PublishConfig2.getPublishState().getAppVersionCode());
                                monitorData.put("use_sdk", true);
                                if (VideoUploadTask.this.uploadErrorLog != null) {
                                    monitorData.put("error_log", VideoUploadTask.this.uploadErrorLog.toString());
                                }
                            } else {
                                monitorData.put("use_sdk", false);
                            }
                        } catch (JSONException ignored) {
                        }
                        com.ss.android.sdk.EssayMonitor.monitorStatusRate("essay_video_upload", 1, monitorData);
                    }
                    // Every other code, 1000003 included, goes to handleMsg as message 11 with the
                    // code in arg1.
                    VideoUploadTask.this.sendMessage(11, errorCode, Integer.valueOf(0));
                }
            }
        };
        // Non-SDK path: fetches upload addresses and a material id, then starts the upload to
        // them; started from startUploadTask or from the 1000004 fallback.
        this.pollThread = new ThreadPlus() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5596, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5596, new Class[0], Void.TYPE);
                    return;
                }
                // Only a GET that throws is retried; an empty or rejected reply ends at once. With
                // retryCount 3, the first two exceptions loop again and the third is reported;
                // with retryCount 0 or 1 the first is reported.
                int attempt = 0;
                while (true) {
                    attempt += 1;
                    String response;
                    try {
                        response = NetworkUtils.executeGet(0, EssayApiUrls.videoUploadInfoUrl);
                    } catch (Exception e) {
                        if (attempt >= VideoUploadTask.this.retryCount) {
                            MobClickCombiner.onEvent(VideoUploadTask.this.context, "upload_video_fail", e.getMessage());
                            // arg2 = 1 marks failures raised by this thread, while sendMessage
                            // leaves it 0; handleMsg does not read it but passes the Message on to
                            // the callback.
                            VideoUploadTask.this.sendMessageWithArgs(11, AppDownloadUtils.toErrorCode(VideoUploadTask.this.context, e), 1, Integer.valueOf(0));
                            return;
                        }
                        continue;
                    }
                    if (StringUtils.isEmpty(response)) {
                        VideoUploadTask.this.sendMessageWithArgs(11, 16, 1, Integer.valueOf(0));
                        return;
                    }
                    try {
                        try {
                            JSONObject result = new JSONObject(response);
                            if (!JsonCommonParams.isApiSuccess(result)) {
                                // A rejected reply whose message is spam becomes message 24 so
                                // handleMsg can show the anti-spam dialog; any other rejection is
                                // code 16.
                                if ("spam".equals(result.optString("message"))) {
                                    VideoUploadTask.this.sendMessageWithArgs(24, 0, 1, Integer.valueOf(0));
                                    return;
                                }
                                VideoUploadTask.this.sendMessageWithArgs(11, 16, 1, Integer.valueOf(0));
                                return;
                            }
                            JSONObject data = result.optJSONObject("data");
                            List urlList = VideoUploadTask.this.parseUploadUrls(data);
                            // Stored before the url list is checked; a missing data object makes
                            // this line throw, which the catch below reports as code 16.
                            VideoUploadTask.this.materialId = data.optLong("material_id");
                            if (CollectionUtils.isEmpty(urlList)) {
                                VideoUploadTask.this.sendMessageWithArgs(11, 16, 1, Integer.valueOf(0));
                                return;
                            }
                            UploadConfigBase uploadConfig = UploadRequests.create(0);
                            // The addresses built by parseUploadUrls become an array on the
                            // config, so each upload targets an IP with its original host kept
                            // alongside.
                            uploadConfig.setEnabled(true).setFilePath(VideoUploadTask.this.publishParams.getFilePath()).setUploadUrls((UploadUrl[]) urlList.toArray(new UploadUrl[urlList.size()]));
                            Map<String, String> params = new HashMap<>();
                            // poster_delay is added only when getVideoWidth() is not negative, as
                            // that value divided by 1000 with integer division.
                            if (VideoUploadTask.this.publishParams.getVideoWidth() >= 0) {
                                params.put("poster_delay", String.valueOf(VideoUploadTask.this.publishParams.getVideoWidth() / 1000));
                            }
                            // Common AppLog parameters are added only once AppLog has an instance
                            // for the app context.
                            if (AppLog.getInstance(PublishConfig2.getPublishState().getAppContext()) != null) {
                                AppLog.putCommonParams(params);
                            }
                            if (VideoUploadTask.this.videoUploadService != null) {
                                VideoUploadTask.this.videoUploadService.upload(uploadConfig, params, VideoUploadTask.this.uploadCallback);
                            }
                            // Start time for reportUploadSpeed, set after upload() returns.
                            VideoUploadTask.this.uploadStartTime = System.currentTimeMillis();
                            return;
                        } catch (Exception e) {
                            VideoUploadTask.this.sendMessageWithArgs(11, 16, 1, Integer.valueOf(0));
                            return;
                        }
                    } catch (Throwable ignored) {
                        // Errors that are not Exceptions end the thread without posting a message.
                        return;
                    }
                }
            }
        };
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 重启
     */
    @Override
    public void resume() {
        // A saved id from the current path skips the upload: non-SDK tasks restart the material
        // step with remoteId, SDK tasks the video step with remoteVid; with no saved id the whole
        // upload starts over. deliverSuccess clears both ids.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5610, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5610, new Class[0], Void.TYPE);
        } else if ((!this.videoUploadSdkEnable) && (this.remoteId > 0)) {
            this.uploader.startUploadMaterial(this.remoteId);
        } else if ((this.videoUploadSdkEnable) && (!StringUtils.isEmpty(this.remoteVid))) {
            this.uploader.startUploadVideo(this.remoteVid);
        } else {
            startUploadTask();
        }
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        // requesting is true from startUploadTask until the first result message; in that window
        // only the upload service is cancelled, afterwards the uploader's own step is cancelled.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5611, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5611, new Class[0], Void.TYPE);
        } else if (this.requesting) {
            cancelUpload();
        } else {
            this.uploader.cancel();
        }
    }

    /**
     * 消息处理
     */
    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 5612, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 5612, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Any result ends the request phase, so stop() now cancels the uploader and
        // startUploadTask may run again.
        this.requesting = false;
        int msg = message.what;
        if (msg == 10) {
            // The obj type follows the path: a String vid on the SDK path, a Long material id
            // otherwise; an empty vid or an id of 0 or less is a server error.
            if (this.videoUploadSdkEnable) {
                String str = (String) message.obj;
                if (StringUtils.isEmpty(str)) {
                    notifyResult(false, this.context.getString(R.string.ugc_dialog_publish_server_error), message);
                    return;
                }
                // Saved so resume can go straight to startUploadVideo if the task is stopped
                // later; remoteId below is saved for the same reason.
                this.remoteVid = str;
                this.uploader.startUploadVideo(this.remoteVid);
                return;
            }
            long remoteId = (Long) message.obj;
            if (remoteId <= 0) {
                notifyResult(false, this.context.getString(R.string.ugc_dialog_publish_server_error), message);
                return;
            }
            this.remoteId = remoteId;
            this.uploader.startUploadMaterial(this.remoteId);
            return;
        }
        int arg1 = message.arg1;
        // The first argument of notifyResult goes to the callback's onFailure; it is true for the
        // timeout and server-error texts and false for a deleted video, for 1000002 with no text,
        // and for spam.
        if (message.what == 11) {
            if (message.arg1 == 1000001) {
                notifyResult(false, this.context.getString(R.string.ugc_dialog_publish_video_deleted), message);
                return;
            }
            if (message.arg1 == 1000002) {
                notifyResult(false, "", message);
                return;
            }
            // Codes 1000003 and 13 to 15 get the timeout text; any other code, including 16, gets
            // the server-error text.
            if ((arg1 == 1000003) || (arg1 == 13) || (arg1 == 14) || (arg1 == 15)) {
                notifyResult(true, this.context.getString(R.string.ugc_dialog_publish_timeout), message);
                return;
            }
            notifyResult(true, this.context.getString(R.string.ugc_dialog_publish_server_error), message);
            return;
        }
        // Code 24 comes from a "spam" reply to the upload-info request. It is reported as a
        // failure if the context has already been collected. Once the host's anti-spam check is
        // passed, resume() routes the task again.
        if ((message.what == 24) && (this.contextRef.get() != null)) {
            Context activityContext = this.contextRef.get();
            PublishConfig2.getSpamDialog().launchPublish(activityContext, new LoginResultListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onLoginResult(boolean success) {
                    if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 5598, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 5598, new Class[]{Boolean.TYPE}, Void.TYPE);
                    } else if (success) {
                        VideoUploadTask.this.resume();
                    } else {
                        // On a failed check the callback gets no Message, only an empty text.
                        VideoUploadTask.this.notifyResult(false, "", null);
                    }
                }
            });
        } else if (message.what == 24) {
            notifyResult(false, "", message);
        }
    }

    /**
     * 传递成功消息
     */
    @Override
    public void deliverSuccess(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 5613, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 5613, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Ids are cleared after the base class delivers the result, so a later resume starts a
        // fresh upload instead of reusing this one.
        super.deliverSuccess(message);
        this.remoteId = -1;
        this.remoteVid = "";
    }

    /**
     * 回调通知
     */
    private void notifyResult(boolean success, String error, Message message) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), error, message}, this, quickRedirect, false, 5614, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), error, message}, this, quickRedirect, false, 5614, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE);
            return;
        }
        // All outcomes from handleMsg are reported through callback.onFailure; without a callback
        // they are dropped.
        if (this.callback != null) {
            this.callback.onFailure(success, error, message);
        }
    }

    private void startUploadTask() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5615, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5615, new Class[0], Void.TYPE);
            return;
        }
        // Returns at once with no params or while a request is already running, so a second resume
        // cannot start a parallel upload.
        if ((this.publishParams == null) || (this.requesting)) {
            return;
        }
        this.requesting = true;
        reportNetworkType();
        // fileSize keeps its previous value, 0 at first, if the path is not an existing regular
        // file.
        File videoFile = new File(this.publishParams.getFilePath());
        if ((videoFile.exists()) && (videoFile.isFile())) {
            this.fileSize = videoFile.length();
        }
        if (this.videoUploadSdkEnable) {
            int i = this.publishParams.getVideoWidth();
            UploadConfig sdkConfig = (UploadConfig) UploadRequests.create(1);
            int j;
            // Block size by file size: above 20 MiB (20971520 bytes) 1024, above 10 MiB 800, else
            // 512; a 15 MiB file gets 800.
            if (this.fileSize > 20971520L) {
                j = 1024;
            } else if (this.fileSize > 10485760L) {
                j = 800;
            } else {
                j = 512;
            }
            // The SDK config takes its settings from inherited fields; the video width value
            // divided by 1000 goes to setThreshold.
            sdkConfig.setUploadMode(this.sliceSocketNum)
                    .setTimeoutSeconds(this.maxFailTime).
                    setRetryCount(this.sliceRetryCount)
                    .setBlockSize(j).
                    setMaxSegments(this.sliceTimeoutSeconds)
                    .setThreshold(i / 1000.0F);
            sdkConfig.setEnabled(true).setFilePath(this.publishParams.getFilePath()).setFileRetryCount(this.fileRetryCount);
            if (this.videoUploadService != null) {
                this.videoUploadService.upload(sdkConfig, null, this.uploadCallback);
            } else {
                // Without an upload service the SDK path fails at once with code 16.
                sendMessage(11, 16, Integer.valueOf(0));
            }
            this.uploadStartTime = System.currentTimeMillis();
            return;
        }
        // Non-SDK path: the upload-info thread does the rest.
        this.pollThread.start();
    }

    private void reportUploadSpeed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5616, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5616, new Class[0], Void.TYPE);
            return;
        }
        // Example: 5242880 bytes gives 5120 KB; with 2000 ms elapsed the reported speed is 5120 *
        // 1000 / 2000 = 2560 KB per second.
        long sizeKb = this.fileSize / 1024L;
        // 此后 uploadStartTime 保存的是上传耗时
        this.uploadStartTime = System.currentTimeMillis() - this.uploadStartTime;
        com.ss.android.sdk.EssayMonitor.monitorDirectOnTimer("essay_video_edit", "speed_upload", sizeKb * 1000.0F / (float) this.uploadStartTime);
        // Status 0 is sent on success; onFailure sends status 1 for code 1000003.
        com.ss.android.sdk.EssayMonitor.monitorStatusRate("essay_video_upload", 0, null);
    }

    private List<UploadUrl> parseUploadUrls(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 5617, new Class[]{JSONObject.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 5617, new Class[]{JSONObject.class}, List.class);
        }
        // A null data object or a missing or empty url_list yields an empty list, which pollThread
        // reports as code 16.
        if (data == null) {
            return new ArrayList<>();
        }
        JSONArray urlArray = data.optJSONArray("url_list");
        if ((urlArray == null) || (urlArray.length() == 0)) {
            return new ArrayList<>();
        }
        ArrayList<UploadUrl> urlList = new ArrayList<>();
        int i = 0;
        while (i < urlArray.length()) {
            try {
                // Each entry is parsed on its own; a malformed entry or URI throws into the empty
                // catch and is skipped, so the list can be shorter than url_list.
                data = urlArray.getJSONObject(i);
                if (data != null) {
                    String url = data.optString("url");
                    // Timeout defaults to 15000 when an entry has none.
                    long timeout = data.optLong("timeout", 15000);
                    String ip = data.optString("ip");
                    // Entries need both url and ip; the url's host is replaced by the ip while
                    // scheme, user info, port, path, query and fragment stay, and the old host is
                    // passed as the UploadUrl's second argument.
                    if ((!TextUtils.isEmpty(ip)) && (!TextUtils.isEmpty(url))) {
                        URI uri = URI.create(url);
                        String host = uri.getHost();
                        URI ipUri = new URI(uri.getScheme(), uri.getUserInfo(), ip, uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment());
                        urlList.add(new UploadUrl(ipUri.toString(), host, timeout));
                    }
                }
            } catch (Exception ignored) {
            }
            i += 1;
        }
        return urlList;
    }

    private void reportNetworkType() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5618, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5618, new Class[0], Void.TYPE);
            return;
        }
        // Logs one publish event for 2G, 3G, 4G or wifi; any other network type logs nothing.
        NetworkUtils.NetworkType ty = NetworkUtils.getNetworkType(this.context);
        if (NetworkUtils.NetworkType.MOBILE_2G == ty) {
            MobClickCombiner.onEvent(this.context, "publish", "video_upload_2G");
            return;
        }
        if (NetworkUtils.NetworkType.MOBILE_3G == ty) {
            MobClickCombiner.onEvent(this.context, "publish", "video_upload_3G");
            return;
        }
        if (NetworkUtils.NetworkType.MOBILE_4G == ty) {
            MobClickCombiner.onEvent(this.context, "publish", "video_upload_4G");
            return;
        }
        if (NetworkUtils.NetworkType.WIFI == ty) {
            MobClickCombiner.onEvent(this.context, "publish", "video_upload_wifi");
        }
    }

    private void cancelUpload() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5619, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5619, new Class[0], Void.TYPE);
            return;
        }
        // Cancels the service's upload and clears requesting so startUploadTask can run again.
        if (this.videoUploadService != null) {
            this.videoUploadService.cancel();
        }
        this.requesting = false;
    }

    /**
     * Shortcut used by the upload listener and startUploadTask; arg2 is always 0 here.
     */
    public void sendMessage(int what, int arg1, Object obj) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Integer(arg1), obj}, this, quickRedirect, false, 5620, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), new Integer(arg1), obj}, this, quickRedirect, false, 5620, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE);
            return;
        }
        sendMessageWithArgs(what, arg1, 0, obj);
    }

    public void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Integer(arg1), new Integer(arg2), obj}, this, quickRedirect, false, 5621, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), new Integer(arg1), new Integer(arg2), obj}, this, quickRedirect, false, 5621, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE);
            return;
        }
        // The message is taken from the handler's pool and queued, so handleMsg runs later, not
        // inside this call.
        Message message = this.messageHandler.obtainMessage(what);
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        this.messageHandler.sendMessage(message);
    }
}
