/*
 * Uploads the video attached to a chat message through the shared UploadManager service and tells
 * registered UploadCallback listeners about progress and outcome. The constructor reads
 * per-network upload tuning from the app's post parameters, and uploadVideo combines those values
 * with the file size to build an UploadConfig. The anonymous UploadListener gets events from the
 * uploader and reposts progress, success and failure to the main looper, where every listener is
 * called while holding the shared lock. On success the message's extra is filled with the returned
 * video id and cover, and the message is stored before listeners hear 200. The early-exit statuses
 * are delivered at once on the calling thread, so listeners must be added before uploadVideo is
 * called to hear them.
 */
package com.ss.android.essay.module_im.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.MessageStore;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.media.chooser.MediaChooser;
import com.ss.android.essay.mi_publish.PublishConfig2;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_upload.UploadRequests;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.config.UploadConfig;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.EssayMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息处理
 */
public class VideoUploadManager {
    /**
     * Patch hook: each method first asks PatchProxy whether a patch is registered for it and, if
     * so, dispatches to the patch and skips the body that follows.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Bound to the main looper, so all asynchronous listener notifications run on the UI thread
     * regardless of which thread the uploader reports on.
     */
    private Handler handler;
    /**
     * Holds the application context, so keeping this manager does not keep the caller's Activity
     * alive.
     */
    private Context context;

    private long lastUploadTime;

    /**
     * uploadVideo checks this for null; when it is null, no upload starts and no listener is
     * notified for that call.
     */
    private UploadManager uploader;
    /**
     * Byte length of the video file, used both to pick the slice size and as the "size" field of
     * the failure report.
     */
    private long fileSize;

    protected int uploadAttempts = 0;

    /**
     * These start at their declared defaults and are overwritten only when the constructor finds
     * the network's config object.
     */
    protected int sdkFileRetryCount = 0;
    protected int sdkSliceRetryCount = 0;
    protected int sdkSliceTimeoutS = 15;
    protected int sdkSliceSocketNum = 1;
    protected int sdkSliceSizeKb = 512;
    protected int sdkMaxFailTime = 120;

    /**
     * Latest log array handed over by onLog, attached as "error_log" to the monitor report for
     * error 1000003.
     */
    private JSONArray uploadErrorLog;
    /**
     * All reads and changes of listeners happen inside synchronized (lock), because uploadVideo
     * may iterate the list while other threads add or remove callbacks.
     */
    private List<UploadCallback> listeners = new ArrayList<>();
    private Object lock = new Object();

    public VideoUploadManager(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
        this.uploader = com.bytedance.ies.sm.ServiceLocator.getService(UploadManager.class);


        JSONObject data = null;
        try {
            // The post parameters are expected to be a JSON object with "wifi", "_4g" and "mobile"
            // sub-objects holding the tuning keys read below.
            String postParams = BaseAppData.inst().getNeihanPostParams();
            data = new JSONObject(postParams);
            JSONObject data4G = null;
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
            // Wi-Fi and 4G have their own sections; every other type, including 2G, 3G and no
            // connection, falls back to "mobile".
            if (networkType == NetworkUtils.NetworkType.WIFI) {
                data4G = data.getJSONObject("wifi");
            } else if (networkType == NetworkUtils.NetworkType.MOBILE_4G) {
                data4G = data.getJSONObject("_4g");
            } else {
                data4G = data.getJSONObject("mobile");
            }

            // The opt getters never throw, so once the section is found every field is assigned,
            // using the given fallback for any missing key.
            retryCount = data4G.optInt("retry_count", 0);
            videoTimeoutEachKb = data4G.optInt("video_timeout_each_kb", 10);
            imageTimeoutEachKb = data4G.optInt("image_timeout_each_kb", 10);
            videoSdkRetryCount = data4G.optInt("video_sdk_retry_count", 0);

            imageRetryCount = data4G.optInt("image_retry_count", 0);
            imageRetryMaxKb = data4G.optLong("image_retry_max_kb", 0);

            postRetryCount = data4G.optInt("post_retry_count", 0);

            sdkFileRetryCount = data4G.optInt("sdk_file_retry_count", 0);
            sdkSliceRetryCount = data4G.optInt("sdk_slice_retry_count", 0);
            sdkSliceTimeoutS = data4G.optInt("sdk_slice_timeout_s", 15);
            sdkSliceSocketNum = data4G.optInt("sdk_slice_socket_num", 1);
            sdkSliceSizeKb = data4G.optInt("sdk_slice_size_kb", 512);
            sdkMaxFailTime = data4G.optInt("sdk_max_fail_time", 120);

        } catch (JSONException e) {
            // getJSONObject throws when the chosen section is missing, which skips all the
            // assignments above, so fields keep their initializers: for example videoTimeoutEachKb
            // stays 0 rather than the 10 fallback, while sdkSliceTimeoutS stays 15.
            e.printStackTrace();
        }

    }

    /**
     * Adds without a duplicate check, so a callback added twice receives every event twice.
     */
    public void addListener(UploadCallback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, patchRedirect, false, 9810, new Class[]{UploadCallback.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, patchRedirect, false, 9810, new Class[]{UploadCallback.class}, void.class);
        } else {
            synchronized (lock) {
                listeners.add(callback);
            }
        }

    }

    /**
     * ArrayList.remove drops only the first matching entry, so a callback added twice needs two
     * removals.
     */
    public void removeListener(UploadCallback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, patchRedirect, false, 9811, new Class[]{UploadCallback.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, patchRedirect, false, 9811, new Class[]{UploadCallback.class}, void.class);
        } else {
            synchronized (lock) {
                listeners.remove(callback);
            }
        }

    }

    /**
     * Filled per network type in the constructor and left at 0 when the config section cannot be
     * read.
     */
    protected int retryCount;
    protected long videoTimeoutEachKb;
    protected long imageTimeoutEachKb;
    protected int videoSdkRetryCount;

    protected int imageRetryCount;
    protected long imageRetryMaxKb;

    protected int postRetryCount;

    /**
     * 上传视频
     */
    public void uploadVideo(final ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 9812, new Class[]{ChatMessage2.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 9812, new Class[]{ChatMessage2.class}, void.class);
        } else {
            // Reported before any check, so attempts that end at the 101 or 102 exit are still
            // counted by network type.
            reportUploadNetwork();
            MessageContents.VideoContent videoContent = MessageContents.VideoContent.fromJson(message.getExtra());
            // When the extra yields no VideoContent, listeners get 101 straight away on the
            // calling thread and nothing is uploaded.
            if (videoContent == null) {
                synchronized (lock) {
                    for (UploadCallback callback :listeners) {
                        callback.onStatus(message, 101);
                    }
                }
                return;
            }

            // Without a network, listeners get 102 synchronously and the upload is not attempted.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                synchronized (lock) {
                    for (UploadCallback callback :listeners) {
                        callback.onStatus(message, 102);
                    }
                }
                return;
            }

            final File file = new File(videoContent.videoPath);
            // fileSize changes only when the path names an existing regular file.
            if (file.exists() && file.isFile()) {
                fileSize = file.length();
            }

            UploadConfig uploadConfig = UploadRequests.createConfig(1);
            uploadConfig.setAppKey("YOUR_UPLOAD_APP_KEY");

            // Block size in KB grows with the file: a 15 MiB file (15,728,640 bytes) is above the
            // 10 MiB limit of 10,485,760 but not above 20 MiB, so it gets 800; a file of exactly
            // 20 MiB also gets 800, since the test is strictly greater.
            int sliceSizeKb = 512;
            if(fileSize > 20 * 1024 * 1024 ) {
                sliceSizeKb = 1024;
            }else if(fileSize > 10 * 1024 *1024) {
                sliceSizeKb = 800;
            }else {
                sliceSizeKb = 512;
            }

            // The size-based sliceSizeKb computed above, not sdkSliceSizeKb, becomes the block
            // size; the remaining values come from the constructor's per-network config.
            uploadConfig.setUploadMode(sdkSliceSocketNum)
                    .setTimeoutSeconds(sdkMaxFailTime)
                    .setRetryCount(sdkSliceRetryCount)
                    .setBlockSize(sliceSizeKb)
                    .setMaxSegments(sdkSliceTimeoutS)
                    .setThreshold(0);
            uploadConfig.setUseSdk(true)
                    .setFilePath(videoContent.videoPath)
                    .setFileRetryCount(sdkFileRetryCount);
            if (uploader != null) {
                // The listener captures message, so each call to uploadVideo reports on its own
                // message even when several uploads run at once.
                uploader.upload(uploadConfig, null, new UploadListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onProgress(final long uploadedBytes, final long totalBytes, final double percent) {
                        // Only percent reaches the listeners; the byte counts are dropped.
                        if (PatchProxy.isSupport(new Object[]{new Long(uploadedBytes), new Long(totalBytes), new Double(percent)}, this, patchRedirect, false, 9825, new Class[]{long.class, long.class, double.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{new Long(uploadedBytes), new Long(totalBytes), new Double(percent)}, this, patchRedirect, false, 9825, new Class[]{long.class, long.class, double.class}, void.class);
                        } else {
                            handler.post(new Runnable() {
                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9820, new Class[0], void.class)) {
                                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9820, new Class[0], void.class);
                                    } else {
                                        synchronized (lock) {
                                            for (UploadCallback callback : listeners) {
                                                callback.onProgress(message, percent);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(final String key, String responseBody) {
                        if (PatchProxy.isSupport(new Object[]{key, responseBody}, this, patchRedirect, false, 9826, new Class[]{String.class, String.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{key, responseBody}, this, patchRedirect, false, 9826, new Class[]{String.class, String.class}, void.class);
                        } else {
                            // These stay null if the response body fails to parse, which is what
                            // the branches below test.
                            String vid = null;
                            String coverUri = null;
                            String coverUrl = null;
                            try {
                                JSONObject resonseJsonObject = new JSONObject(responseBody);
                                if (resonseJsonObject != null) {
                                    // optString yields an empty, non-null value for a missing key,
                                    // so a parsed response without "vid" reaches the else-if
                                    // branch below.
                                    vid = resonseJsonObject.optString("vid");
                                    coverUri = resonseJsonObject.optString("cover_image_uri");
                                    coverUrl = resonseJsonObject.optString("cover_image_url");
                                }
                            } catch (JSONException e) {
                                // Parsing failure leaves vid null, so the else branch below does
                                // not post 300 a second time in this case.
                                e.printStackTrace();
                                handler.post(new Runnable() {
                                    public static ChangeQuickRedirect patchRedirect;

                                    @Override
                                    public void run() {
                                        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9807, new Class[0], void.class)) {
                                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9807, new Class[0], void.class);
                                        } else {
                                            synchronized (lock) {
                                                for (UploadCallback callback : listeners) {
                                                    callback.onStatus(message, 300);
                                                }
                                            }
                                        }
                                    }
                                });
                            }

                            // Success needs both a non-empty body and a non-empty vid; anything
                            // else either went through the parse-failure path or falls to the 300
                            // branch.
                            if (!StringUtils.isEmpty(responseBody) && !StringUtils.isEmpty(vid)) {
                                final String finalVid = vid;
                                // The cover URI, not the parsed cover URL, is what fillVideoExtra
                                // receives.
                                final String finalCoverUrl = coverUri;
                                handler.post(new Runnable() {
                                    public static ChangeQuickRedirect patchRedirect;

                                    @Override
                                    public void run() {
                                        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9809, new Class[0], void.class)) {
                                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9809, new Class[0], void.class);
                                        } else {
                                            // The extra is filled and the message stored before
                                            // listeners hear 200, so a listener that re-reads the
                                            // message sees the vid and cover.
                                            MessageContents.fillVideoExtra(message, finalVid, finalCoverUrl);
                                            ChatServiceLocator.get(MessageStore.class).insert(message);
                                            synchronized (lock) {
                                                for (UploadCallback callback : listeners) {
                                                    callback.onStatus(message, 200);
                                                }
                                            }
                                        }
                                    }
                                });

                            } else if (vid != null) {
                                // Reached when the body parsed but held an empty vid; a null vid
                                // means parsing failed and 300 was already posted above.
                                handler.post(new Runnable() {
                                    public static ChangeQuickRedirect patchRedirect;

                                    @Override
                                    public void run() {
                                        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9808, new Class[0], void.class)) {
                                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9808, new Class[0], void.class);
                                        } else {
                                            synchronized (lock) {
                                                for (UploadCallback callback : listeners) {
                                                    callback.onStatus(message, 300);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(final String key, final int errorCode, Throwable throwable) {
                        if (PatchProxy.isSupport(new Object[]{key, new Integer(errorCode), throwable}, this, patchRedirect, false, 9827, new Class[]{String.class, int.class, Throwable.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{key, new Integer(errorCode), throwable}, this, patchRedirect, false, 9827, new Class[]{String.class, int.class, Throwable.class}, void.class);
                        } else {
                            // Only error code 1000003 sends a monitor report; all failure codes
                            // still go to the listeners below.
                            if (errorCode == 1000003) {
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("size", fileSize);
                                    // Records the current app version from the publish state
                                    // alongside the file size so reports can be grouped by
                                    // version.
                                    params.put("now_version", PublishConfig2.getPublishState().getAppVersionCode());

                                    params.put("use_sdk", true);
                                    if (uploadErrorLog != null) {
                                        params.put("error_log", uploadErrorLog.toString());
                                    }
                                } catch (JSONException e) {
                                }

                                // Sent even when a put above threw, with whatever fields were
                                // added before the failure.
                                EssayMonitor.monitorStatusRate("essay_video_upload", 1, params);
                            }

                            // The uploader's own error code is passed to listeners as the status,
                            // in the same onStatus channel as 101, 102, 200 and 300.
                            handler.post(new Runnable() {
                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9821, new Class[0], void.class)) {
                                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9821, new Class[0], void.class);
                                    } else {
                                        synchronized (lock) {
                                            for (UploadCallback callback : listeners) {
                                                callback.onStatus(message, errorCode);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onStatus(int status) {
                        // do nth.
                    }

                    @Override
                    public void onLog(String log) {
                        if (PatchProxy.isSupport(new Object[]{log}, this, patchRedirect, false, 9828, new Class[]{String.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{log}, this, patchRedirect, false, 9828, new Class[]{String.class}, void.class);
                        } else {
                            try {
                                // A log that is not a JSON array leaves the previous
                                // uploadErrorLog in place and records nothing. Each entry goes
                                // to the app log as a "video_upload" record, as the publish
                                // module's video upload does.
                                uploadErrorLog = new JSONArray(log);
                                // Log records use the publish module's app context rather than
                                // this manager's stored context.
                                Context appContext = PublishConfig2.getPublishState().getAppContext();
                                for (int i = 0; i < uploadErrorLog.length(); i++) {
                                    JSONObject entry = uploadErrorLog.optJSONObject(i);
                                    if (entry != null) {
                                        AppLog.recordMiscLog(appContext, "video_upload", entry);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            // Stamped when the request is handed off, not when it finishes, and set even when
            // uploader is null.
            lastUploadTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends one analytics event named after the current network type; types other than 2G, 3G, 4G
     * and Wi-Fi send nothing.
     */
    private void reportUploadNetwork() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9814, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9814, new Class[0], void.class);
        } else {
            NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
            if (NetworkUtils.NetworkType.MOBILE_2G == type) {
                MobClickCombiner.onEvent(context, "publish", "video_upload_2G");
            } else if (NetworkUtils.NetworkType.MOBILE_3G == type) {
                MobClickCombiner.onEvent(context, "publish", "video_upload_3G");
            } else if (NetworkUtils.NetworkType.MOBILE_4G == type) {
                MobClickCombiner.onEvent(context, "publish", "video_upload_4G");
            } else if (NetworkUtils.NetworkType.WIFI == type) {
                MobClickCombiner.onEvent(context, "publish", "video_upload_wifi");
            }
        }
    }

    /**
     * Forwards a scanned media path to MediaChooser with the application context and the caller's
     * handler, so the scan result is delivered through that handler.
     */
    public void onMediaScanned(String path, Handler handler) {
        if (PatchProxy.isSupport(new Object[]{path, handler}, this, patchRedirect, false, 9815, new Class[]{String.class, Handler.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{path, handler}, this, patchRedirect, false, 9815, new Class[]{String.class, Handler.class}, void.class);
        } else {
            MediaChooser.handleMediaScanResult(this.context, null, path, handler, 1, 1, false);
        }
    }
}
