/*
 * Receives upload events for an image sent by ImageUploadSender and turns them into progress
 * updates, monitoring reports and messages posted back to that sender. Failures and server
 * rejections go out as message 11 with an error code in the first argument, a response flagged as
 * spam goes out as 24, and success goes out as 10 carrying the material id. The size and start
 * time given at construction feed the upload-rate figure reported on success.
 */
package com.ss.android.essay.module_publish.publish_task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonApiThread;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.module_publish.model.PublishManager2;
import com.ss.android.newmedia.ApiErrorHelper;
import com.ss.android.sdk.EssayMonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post upload result callback
 */
public class ImageUploadCallback implements UploadListener {

    public static ChangeQuickRedirect redirect;
    final ImageUploadSender publisher;
    /**
     * Size passed in by the sender; it is reported on failure and is the numerator of the upload
     * rate.
     */
    final long size;
    /**
     * Time in milliseconds, compared with System.currentTimeMillis() when the rate is computed.
     */
    final long startTime;

    ImageUploadCallback(ImageUploadSender sender, long size, long startTime) {
        this.publisher = sender;
        this.size = size;
        this.startTime = startTime;
    }

    @Override
    public void onStart(String arg) {
    }

    @Override
    public void onProgress(int arg) {
    }

    @Override
    public void onSpeedUpdate(long deltaSize, long expection, double speed) {
        if (PatchProxy.isSupport(new Object[]{new Long(deltaSize), new Long(expection), new Double(speed)}, this, redirect, false, 5667, new Class[]{Long.TYPE, Long.TYPE, Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(deltaSize), new Long(expection), new Double(speed)}, this, redirect, false, 5667, new Class[]{Long.TYPE, Long.TYPE, Double.TYPE}, Void.TYPE);
            return;
        }
        // Progress is taken from the second argument, not from speed, and the manager is then told
        // so its listeners can refresh.
        this.publisher.publishInfo.getUploadState().setProgress(expection);
        PublishManager2.getInstance().notifyUpdate(this.publisher.publishInfo);
    }

    @Override
    public void onFailure(String arg, int errorCode, Throwable obj) {
        if (PatchProxy.isSupport(new Object[]{arg, new Integer(errorCode), obj}, this, redirect, false, 5669, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{arg, new Integer(errorCode), obj}, this, redirect, false, 5669, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE);
            return;
        }
        // Only error code 1000003 produces a monitoring record; every code, this one included, is
        // still posted as message 11 below.
        if (errorCode == 1000003) {
            JSONObject extJson = new JSONObject();
            try {
                if (obj != null) {
                    extJson.put("error", obj.getClass().toString() + ":" + obj.getMessage());
                }
                extJson.put("size", this.size);
            } catch (JSONException e) {
            }
            // A JSONException while filling extJson is ignored, so the fields put before it are
            // still reported.
            EssayMonitor.monitorStatusRate("essay_image_upload", 1, extJson);
        }
        this.publisher.postMessage(11, errorCode, Integer.valueOf(0));
    }

    @Override
    public void onSuccess(String arg, String obj) {
        if (PatchProxy.isSupport(new Object[]{arg, obj}, this, redirect, false, 5668, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{arg, obj}, this, redirect, false, 5668, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        EssayMonitor.monitorStatusRate("essay_image_upload", 0, null);
        // The rate is size per second, 1000 × size ÷ elapsed milliseconds, so 2,000,000 over 4000
        // ms gives 500,000; the division is in float, so zero elapsed time yields infinity rather
        // than an exception.
        EssayMonitor.monitorDirectOnTimer("image_upload_rate", "image_upload_rate", (1000.0f * ((float) this.size)) / ((float) (System.currentTimeMillis() - this.startTime)));
        JSONObject jsonData;
        long materialId = 0;
        try {
            JSONObject jsonObject = new JSONObject(obj);
            if (JsonApiThread.isSuccess(jsonObject)) {
                jsonData = jsonObject.optJSONObject("data");
                // A missing material_id falls back to 0, and the upload state is marked finished
                // before the id is posted.
                materialId = jsonData.optLong("material_id", 0);
                this.publisher.publishInfo.getUploadState().setFinished();
                this.publisher.postMessage(10, 0, Long.valueOf(materialId));
                return;
            }
            // A non-success response whose message is spam is posted as 24; any other rejection
            // becomes failure 11 with code 16.
            if ("spam".equals(jsonObject.optString("message"))) {
                this.publisher.postMessage(24, 0, Integer.valueOf(0));
            } else {
                this.publisher.postMessage(11, 16, Integer.valueOf(0));
            }
        } catch (JSONException e) {
            // Parsing failed before any id was read, so materialId is still 0 here, and the error
            // code comes from ApiErrorHelper.
            this.publisher.postMessage(11, ApiErrorHelper.getErrorCode(this.publisher.context, e), Long.valueOf(materialId));
        }
    }
}
