/*
 * Receives upload events for a VideoPublisher, from either the upload SDK or the upload thread,
 * and turns them into upload-state updates, analytics events, monitoring reports and handler
 * messages. Success posts message 10 with a key string in SDK mode or the publisher's videoId
 * otherwise. Failures post 11 with an error code, except error 1000004, which switches the
 * publisher to its upload thread through RestartUploadTask. Reports read the publisher's fileSize,
 * errorLog and mode flag.
 */
package com.ss.android.essay.module_publish.publish_task;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.module_publish.model.PublishManager2;
import com.ss.android.newmedia.ApiErrorHelper;
import com.ss.android.sdk.EssayMonitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadCallback implements UploadListener {

    public static ChangeQuickRedirect redirect;
    final VideoPublisher owner;

    VideoUploadCallback(VideoPublisher owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(final String errorMsg) {
        if (PatchProxy.isSupport(new Object[]{errorMsg}, this, redirect, false, 5689, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{errorMsg}, this, redirect, false, 5689, new Class[]{String.class}, Void.TYPE);
            return;
        }
        try {
            // A string that is not a JSON array throws before assignment, leaving errorLog at its
            // previous value; an entry that is not an object is skipped, and the rest are still
            // logged.
            this.owner.errorLog = new JSONArray(errorMsg);
            Context applicationContext = PublishConfig.getUploadSdk().getContext();
            for (int i = 0; i < this.owner.errorLog.length(); i++) {
                try {
                    AppLog.logEvent(applicationContext, "video_upload", this.owner.errorLog.getJSONObject(i));
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(int arg) {
    }

    @Override
    public void onSpeedUpdate(long deltaSize, long expection, double speed) {
        if (PatchProxy.isSupport(new Object[]{new Long(deltaSize), new Long(expection), new Double(speed)}, this, redirect, false, 5686, new Class[]{Long.TYPE, Long.TYPE, Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(deltaSize), new Long(expection), new Double(speed)}, this, redirect, false, 5686, new Class[]{Long.TYPE, Long.TYPE, Double.TYPE}, Void.TYPE);
            return;
        }
        // The progress is the speed truncated to an int, so 42.9 becomes 42.
        this.owner.publishInfo.getUploadState().setProgress((int) speed);
        PublishManager2.getInstance().notifyUpdate(this.owner.publishInfo);
    }

    @Override
    public void onFailure(String arg, int errorCode, Throwable obj) {
        if (PatchProxy.isSupport(new Object[]{arg, new Integer(errorCode), obj}, this, redirect, false, 5688, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{arg, new Integer(errorCode), obj}, this, redirect, false, 5688, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE);
        } else if (errorCode == 1000004) {
            // No failure message is sent for 1000004; posting to the handler makes the switch
            // happen on the handler's thread.
            this.owner.messageHandler.post(new RestartUploadTask(this));
        } else {
            // Only 1000003 adds a monitoring record, and it includes the SDK version and errorLog
            // only when the SDK is on.
            if (errorCode == 1000003) {
                JSONObject extJson = new JSONObject();
                try {
                    extJson.put("size", this.owner.fileSize);
                    if (this.owner.videoUploadSdkEnable) {
                        extJson.put("now_version", PublishConfig.getUploadSdk().getVersion());
                        extJson.put("use_sdk", true);
                        if (this.owner.errorLog != null) {
                            extJson.put("error_log", this.owner.errorLog.toString());
                        }
                    } else {
                        extJson.put("use_sdk", false);
                    }
                } catch (JSONException e) {
                }
                EssayMonitor.monitorStatusRate("essay_video_upload", 1, extJson);
            }
            // handleMsg maps this error code in arg1 to the text shown to the user.
            this.owner.sendMessage(11, errorCode, Integer.valueOf(0));
        }
    }

    @Override
    public void onSuccess(String arg, String obj) {
        if (PatchProxy.isSupport(new Object[]{arg, obj}, this, redirect, false, 5687, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{arg, obj}, this, redirect, false, 5687, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        // Speed and a success status are reported before the response is inspected, so rejected
        // responses are counted too.
        this.owner.reportUploadSpeed();
        if (this.owner.videoUploadSdkEnable) {
            // In SDK mode the raw response is the key; handleMsg rejects an empty one.
            this.owner.sendMessage(10, 0, obj);
        } else if (StringUtils.isEmpty(obj)) {
            MobClickCombiner.onEvent(this.owner.context, "upload_video_fail", "null response");
            this.owner.sendMessage(11, 16, Integer.valueOf(0));
        } else {
            String exceptioName = "unKnown exception";
            try {
                JSONObject jsonObject = new JSONObject(obj);
                if (JsonApiThread.isSuccess(jsonObject)) {
                    // On success the publisher's own videoId is posted, not a value read from this
                    // response.
                    this.owner.sendMessage(10, 0, Long.valueOf(this.owner.videoId));
                    this.owner.publishInfo.getUploadState().setFinished();
                    return;
                }
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData != null) {
                    // Without a data object, the event label stays "unKnown exception".
                    exceptioName = jsonData.optString("name");
                }
                MobClickCombiner.onEvent(this.owner.context, "upload_video_fail", exceptioName);
                this.owner.sendMessage(11, 16, Integer.valueOf(0));
            } catch (JSONException e) {
                MobClickCombiner.onEvent(this.owner.context, "upload_video_fail", e.getMessage());
                // An unparseable response logs the parser message and posts an error code derived
                // from the exception.
                this.owner.sendMessage(11, ApiErrorHelper.getErrorCode(this.owner.context, e), Integer.valueOf(0));
            }
        }
    }
}
