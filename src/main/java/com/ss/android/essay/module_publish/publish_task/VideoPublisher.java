/*
 * Drives a video publish in two stages: upload the file, then ask the inherited uploader to
 * publish it by the id or key the upload returned. start() picks the stage from stored state, and
 * startUpload() sends the file either through the upload SDK or through MaterialUploadTask. The
 * upload callbacks post messages through a WeakHandler, so handleMsg processes results later; it
 * stores the returned id or key and publishes, maps failure codes to user-facing text through
 * notifyResult, or asks for verification. forwardMessage clears the stored id and key so the next
 * start() uploads again.
 */
package com.ss.android.essay.module_publish.publish_task;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.mi_upload.UploadFile;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadRequestFactory;
import com.ss.android.essay.mi_upload.UploadService;
import com.ss.android.essay.mi_upload.config.UploadConfig;
import com.ss.android.essay.module_publish.R;
import com.ss.android.essay.module_publish.model.PublishItem;
import com.ss.android.sdk.EssayMonitor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频发布实现类
 */
public class VideoPublisher extends PublishSender implements WeakHandler.IHandler {
    public static ChangeQuickRedirect redirect;
    /**
     * JSON array of log entries set by VideoUploadCallback.onStart; it is attached to the failure
     * report for error 1000003 when the SDK is used.
     */
    JSONArray errorLog;
    /**
     * File length in bytes, set by startUpload; it keeps its previous value (initially 0) if the
     * file is missing.
     */
    long fileSize;
    /**
     * Results are delivered through this handler, so handleMsg runs later rather than inside the
     * upload callbacks.
     */
    WeakHandler messageHandler = new WeakHandler(this);
    /**
     * Used instead of the SDK when videoUploadSdkEnable is false, including after
     * RestartUploadTask switches the SDK off.
     */
    ThreadPlus uploadThread = new MaterialUploadTask(this);
    /**
     * May be null; startUpload then fails the upload with code 16.
     */
    UploadService uploadManager = PublishConfig.getServiceProvider().getService(UploadService.class);
    UploadListener uploadListener = new VideoUploadCallback(this);
    /**
     * Set when an SDK upload starts; reportUploadSpeed overwrites it with the elapsed
     * milliseconds.
     */
    long uploadStartTime;
    /**
     * Id posted with message 10 when a non-SDK upload response reports success.
     */
    long videoId;
    /**
     * Publish id from a non-SDK upload; -1 means none, and only a positive value lets start() skip
     * the upload.
     */
    private long publishId = -1;
    /**
     * Publish key from an SDK upload; an empty string means none.
     */
    private String publishKey = "";
    /**
     * Held weakly, so once the context has been collected the verification is skipped and the
     * publish is reported as failed.
     */
    private WeakReference<Context> contextRef;
    /**
     * True from startUpload until any message reaches handleMsg or stopUpload runs; while true it
     * blocks a second concurrent upload.
     */
    private boolean uploading = false;

    public VideoPublisher(Context context, PublishInfo publishInfo, PublishItem publishItem) {
        super(context, publishInfo, publishItem);
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5691, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5691, new Class[0], Void.TYPE);
        } else if (!this.videoUploadSdkEnable && this.publishId > 0) {
            this.uploader.publish(this.publishId);
        } else if (!this.videoUploadSdkEnable || StringUtils.isEmpty(this.publishKey)) {
            startUpload();
        } else {
            this.uploader.publish(this.publishKey);
        }
    }

    @Override
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5692, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5692, new Class[0], Void.TYPE);
        } else if (this.uploading) {
            stopUpload();
        } else {
            this.uploader.cancel();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, redirect, false, 5693, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, redirect, false, 5693, new Class[]{Message.class}, Void.TYPE);
        } else {
            // Cleared for every message, so after any result a new startUpload is allowed.
            this.uploading = false;
            if (msg.what == 10) {
                // The payload type follows the mode: the SDK path posts the response string as a
                // key, and the non-SDK path posts a Long id.
                if (this.videoUploadSdkEnable) {
                    String str = (String) msg.obj;
                    if (StringUtils.isEmpty(str)) {
                        notifyResult(false, this.context.getString(R.string.ugc_dialog_publish_server_error), msg);
                        return;
                    }
                    this.publishKey = str;
                    this.uploader.publish(this.publishKey);
                    return;
                }
                long id = ((Long) msg.obj).longValue();
                // A zero or negative id, like an empty key above, is treated as a server error and
                // nothing is published.
                if (id <= 0) {
                    notifyResult(false, this.context.getString(R.string.ugc_dialog_publish_server_error), msg);
                    return;
                }
                this.publishId = id;
                this.uploader.publish(this.publishId);
            } else if (msg.what == 11) {
                // arg1 carries the error code: 1000001 and 1000002 report false, 1000003 and 13 to
                // 15 report true with timeout text, and any other code reports true with
                // server-error text.
                if (msg.arg1 == 1000001) {
                    notifyResult(false, this.context.getString(R.string.ugc_dialog_publish_video_deleted), msg);
                } else if (msg.arg1 == 1000002) {
                    notifyResult(false, "", msg);
                } else if (msg.arg1 == 1000003 || msg.arg1 == 13 || msg.arg1 == 14 || msg.arg1 == 15) {
                    notifyResult(true, this.context.getString(R.string.ugc_dialog_publish_timeout), msg);
                } else {
                    notifyResult(true, this.context.getString(R.string.ugc_dialog_publish_server_error), msg);
                }
            } else if (msg.what == 24 && this.contextRef.get() != null) {
                PublishConfig.getVerifier().verify(this.contextRef.get(), new VideoPublishResultCallback(this));
            } else if (msg.what == 24) {
                notifyResult(false, "", msg);
            }
        }
    }

    @Override
    public void forwardMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, redirect, false, 5694, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, redirect, false, 5694, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // The stored id and key are cleared after forwarding, so the next start() uploads again
        // rather than republishing.
        super.forwardMessage(msg);
        this.publishId = -1;
        this.publishKey = "";
    }

    final void notifyResult(boolean succ, String text, Message msg) {
        if (PatchProxy.isSupport(new Object[]{new Byte(succ ? (byte) 1 : 0), text, msg}, this, redirect, false, 5695, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(succ ? (byte) 1 : 0), text, msg}, this, redirect, false, 5695, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE);
        } else if (this.listener != null) {
            this.listener.onPublishResult(succ, text, msg);
        }
    }

    private void startUpload() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5696, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5696, new Class[0], Void.TYPE);
        } else if (this.publishInfo != null && !this.uploading) {
            this.uploading = true;
            reportNetworkType();
            File file = new File(this.publishInfo.getFilePath());
            if (file.exists() && file.isFile()) {
                this.fileSize = file.length();
            }
            if (this.videoUploadSdkEnable) {
                int blockSize;
                int duration = this.publishInfo.getDuration();
                UploadConfig uploadConfig = (UploadConfig) UploadRequestFactory.createRequest(1);
                // Slice size rises with file size: over 20 MiB (20971520 bytes) gives 1024, over
                // 10 MiB gives 800, and anything else gives 512; for example, 15,000,000 bytes
                // gives 800.
                if (this.fileSize > 20971520) {
                    blockSize = 1024;
                } else if (this.fileSize > 10485760) {
                    blockSize = 800;
                } else {
                    blockSize = 512;
                }
                // Duration is divided by 1000 as a float, so 15300 becomes 15.3; the other SDK
                // settings come from the inherited sdk fields.
                uploadConfig.setSliceSocketNum(this.sdkSliceSocketNum).setMaxFailTime(this.sdkMaxFailTime).setSliceRetryCount(this.sdkSliceRetryCount).setSliceSize(blockSize).setSliceTimeout(this.sdkSliceTimeoutSeconds).setVideoDuration(((float) duration) / 1000.0f);
                uploadConfig.setEnabled(true).setFilePath(this.publishInfo.getFilePath()).setFileRetryCount(this.sdkFileRetryCount);
                if (this.uploadManager != null) {
                    this.uploadManager.startUpload(uploadConfig, null, this.uploadListener);
                } else {
                    // Without an upload manager, the failure goes through the same message path as
                    // other upload errors, with code 16.
                    sendMessage(11, 16, Integer.valueOf(0));
                }
                // The start time is set only on the SDK path, after startUpload returns.
                this.uploadStartTime = System.currentTimeMillis();
                return;
            }
            this.uploadThread.start();
        }
    }

    final void reportUploadSpeed() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5697, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5697, new Class[0], Void.TYPE);
            return;
        }
        // Integer division truncates to whole kilobytes, so 5,242,880 bytes is 5120; with 2560 ms
        // elapsed this reports 2000 per second. The float division means zero elapsed time yields
        // infinity, not an exception.
        long fileSizeK = this.fileSize / 1024;
        // After this line the field holds the elapsed time, not the start instant.
        this.uploadStartTime = System.currentTimeMillis() - this.uploadStartTime;
        EssayMonitor.monitorDirectOnTimer("essay_video_edit", "speed_upload", (((float) fileSizeK) * 1000.0f) / ((float) this.uploadStartTime));
        EssayMonitor.monitorStatusRate("essay_video_upload", 0, null);
    }

    /**
     * Builds UploadFile entries from data.url_list; null data, or an absent or empty list, gives
     * an empty list.
     */
    private List<UploadFile> parseUrlList(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, redirect, false, 5698, new Class[]{JSONObject.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{data}, this, redirect, false, 5698, new Class[]{JSONObject.class}, List.class);
        } else if (data == null) {
            return new ArrayList<>();
        } else {
            JSONArray urlArray = data.optJSONArray("url_list");
            if (urlArray == null || urlArray.length() == 0) {
                return new ArrayList<>();
            }
            List<UploadFile> uploadFileList = new ArrayList<>();
            for (int i = 0; i < urlArray.length(); i++) {
                // Any exception for one entry, such as a malformed url, drops only that entry, and
                // the loop continues.
                try {
                    JSONObject urlObj = urlArray.getJSONObject(i);
                    if (urlObj != null) {
                        String url = urlObj.optString("url");
                        // The timeout defaults to 15000 when absent.
                        long timeout = urlObj.optLong("timeout", 15000);
                        String ip = urlObj.optString("ip");
                        // Entries lacking either ip or url are skipped.
                        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(url)) {
                            URI hostUri = URI.create(url);
                            // The host is read before the URI is rebuilt, so UploadFile keeps the
                            // host name from url.
                            String host = hostUri.getHost();
                            // point the URI at the given IP, keeping the original host name alongside
                            hostUri = com.ss.android.http.legacy.client.a.a.a(hostUri, new com.ss.android.http.legacy.e(ip, hostUri.getPort(), hostUri.getScheme()));
                            UploadFile uploadFile = new UploadFile(hostUri.toString(), host, timeout);
                            uploadFileList.add(uploadFile);
                        }
                    }
                } catch (Exception e) {
                }
            }
            return uploadFileList;
        }
    }

    private void reportNetworkType() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5699, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5699, new Class[0], Void.TYPE);
            return;
        }
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(this.context);
        // Other network types, including none, log no event.
        if (NetworkUtils.NetworkType.MOBILE_2G == type) {
            MobClickCombiner.onEvent(this.context, "publish", "video_upload_2G");
        } else if (NetworkUtils.NetworkType.MOBILE_3G == type) {
            MobClickCombiner.onEvent(this.context, "publish", "video_upload_3G");
        } else if (NetworkUtils.NetworkType.MOBILE_4G == type) {
            MobClickCombiner.onEvent(this.context, "publish", "video_upload_4G");
        } else if (NetworkUtils.NetworkType.WIFI == type) {
            MobClickCombiner.onEvent(this.context, "publish", "video_upload_wifi");
        }
    }

    private void stopUpload() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5700, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5700, new Class[0], Void.TYPE);
            return;
        }
        if (this.uploadManager != null) {
            // Stopping resets the manager through init() and clears the flag so a later start()
            // can upload again.
            this.uploadManager.init();
        }
        this.uploading = false;
    }

    public void sendMessage(int what, int arg1, Object obj) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Integer(arg1), obj}, this, redirect, false, 5701, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), new Integer(arg1), obj}, this, redirect, false, 5701, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE);
        } else {
            // arg2 is always 0 on this path.
            sendMessageWithArgs(what, arg1, 0, obj);
        }
    }

    public void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Integer(arg1), new Integer(arg2), obj}, this, redirect, false, 5702, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), new Integer(arg1), new Integer(arg2), obj}, this, redirect, false, 5702, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE);
            return;
        }
        // The message is queued, so handleMsg runs after the caller returns.
        Message message = this.messageHandler.obtainMessage(what);
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        this.messageHandler.sendMessage(message);
    }
}
