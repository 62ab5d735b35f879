/*
 * Builds and sends one publish request on its own thread and reports the outcome as a Message to
 * the given handler. The constructors set what the request refers to: one material id, one video
 * id, or a list of material ids, along with platform, origin material and artwork text. run
 * collects form fields from the UploadTask and PublishSource and, when the task has a file path,
 * adds video metadata and the camera's video sizes. It then posts the fields, maps the JSON reply
 * to an integer code, and sends one message whose what is that code and whose obj is an
 * UploadResult. cancel interrupts the thread and aborts the request held in requests.
 */
package com.ss.android.essay.module_publish.upload;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.http.HttpRequest;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.api.EssayApiUrls;
import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.essay.module_publish.queue.PublishSource;
import com.ss.android.http.legacy.message.HttpParam;
import com.ss.android.newmedia.AppDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadThread extends Thread {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Single-slot array passed to executePost; cancel aborts any non-null request stored here.
     */
    HttpRequest[] requests = new HttpRequest[1];
    /**
     * Set by cancel and reset at the end of run; run only uses it there for a log line and never
     * skips the result message because of it.
     */
    boolean cancelled = false;
    private final WeakHandler handler;
    private final Context appContext;
    private final String platform;
    private String videoId;
    private UploadTask publishParams;
    private PublishSource publishConfig;
    /**
     * -1 means no single material; run adds content_type and material_id only when this is not -1.
     */
    private long materialId = -1;
    /**
     * Sent as origin_material_id only when above 0, so the managers' 0 adds nothing.
     */
    private long originMaterialId = -1;
    private int contentType = -1;
    private List<Long> materialIds;
    /**
     * Empty means no artwork_meta field is sent.
     */
    private String artworkText = "";

    public UploadThread(WeakHandler handler, Context context, UploadTask task, PublishSource config, String platform, int contentType, long materialId, long originMaterialId, String artworkText) {
        this.handler = handler;
        this.appContext = context.getApplicationContext();
        this.publishParams = task;
        this.publishConfig = config;
        this.contentType = contentType;
        this.platform = platform;
        this.materialId = materialId;
        this.originMaterialId = originMaterialId;
        this.artworkText = artworkText;
    }

    /**
     * Leaves materialId at -1, so run sends this video id instead of a material id.
     */
    public UploadThread(WeakHandler handler, Context context, UploadTask task, PublishSource config, String platform, int contentType, String videoId, long originMaterialId, String artworkText) {
        this.handler = handler;
        this.appContext = context.getApplicationContext();
        this.publishParams = task;
        this.publishConfig = config;
        this.contentType = contentType;
        this.platform = platform;
        this.videoId = videoId;
        this.originMaterialId = originMaterialId;
        this.artworkText = artworkText;
    }

    /**
     * Copies the list, so the caller may change or clear its own list afterwards; a null list
     * becomes empty, which sends no material ids, and materialId stays -1.
     */
    public UploadThread(WeakHandler handler, Context context, UploadTask task, PublishSource config, String platform, int contentType, List<Long> materialIds) {
        this.handler = handler;
        this.appContext = context.getApplicationContext();
        this.publishParams = task;
        this.publishConfig = config;
        this.contentType = contentType;
        this.platform = platform;
        this.materialIds = new ArrayList();
        if (materialIds != null) {
            this.materialIds.addAll(materialIds);
        }
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5650, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5650, new Class[0], Void.TYPE);
        } else if (this.publishParams != null && this.publishConfig != null && this.publishConfig.hasId()) {
            // 18 stays the result when the reply is empty or matches none of the cases below;
            // success sets 0.
            int code = 18;
            long contentId = 0;
            long duplicateId = 0;
            String message = "";
            try {
                int app_record = this.publishParams.getDuration();
                String video = this.publishParams.getFilePath();
                List<HttpParam> params = new ArrayList();
                params.add(new HttpParam("post_id", this.publishParams.getTag()));
                params.add(new HttpParam("tag", this.publishConfig.name));

                if (this.publishParams.getVideoHeight() > 0) {
                    params.add(new HttpParam("category_id", String.valueOf(this.publishParams.getVideoHeight())));
                }

                if (!StringUtils.isEmpty(this.publishParams.getThumbnailPath())) {
                    params.add(new HttpParam("category_name", String.valueOf(this.publishParams.getThumbnailPath())));
                }

                // Negative durations are left out; 0 and above are sent and also choose
                // creation_date below.
                if (app_record >= 0) {
                    params.add(new HttpParam("use_video_tool", String.valueOf(app_record)));
                }

                String effectId = this.publishParams.getTitle();
                if (!TextUtils.isEmpty(effectId)) {
                    params.add(new HttpParam("effect_id", effectId));
                }
                params.add(new HttpParam("post_from", String.valueOf(this.publishParams.getUploadState())));
                params.add(new HttpParam("page_from", String.valueOf(this.publishParams.getPriority())));

                if (!TextUtils.isEmpty(video)) {
                    JSONObject essayVideoObj = new JSONObject();
                    essayVideoObj.put("video_path", video);
                    if (app_record >= 0) {
                        essayVideoObj.put("app_record", String.valueOf(app_record));
                        // For 0 the file's last-modified time is used, which File returns as 0 for
                        // a missing file, and for 1 the current time; other non-negative values
                        // send no creation_date.
                        if (app_record == 0) {
                            essayVideoObj.put("creation_date", String.valueOf(new File(video).lastModified()));
                        } else if (app_record == 1) {
                            essayVideoObj.put("creation_date", String.valueOf(System.currentTimeMillis()));
                        }
                    }
                    // Keys 19, 18 and 24 are MediaMetadataRetriever's video height, width and
                    // rotation, and rotation needs API 17. The retriever is released in finally,
                    // so a failing setDataSource still frees it before the outer catch turns the
                    // failure into an error code.
                    MediaMetadataRetriever metaData = new MediaMetadataRetriever();
                    try {
                        metaData.setDataSource(video);
                        String rotation = metaData.extractMetadata(19);
                        String resolutionWidth = metaData.extractMetadata(18);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            essayVideoObj.put("video_rotation", metaData.extractMetadata(24));
                        }
                        essayVideoObj.put("video_height", rotation);
                        essayVideoObj.put("video_width", resolutionWidth);
                    } finally {
                        try {
                            metaData.release();
                        } catch (Throwable ignored) {
                        }
                    }
                    params.add(new HttpParam("video_info", essayVideoObj.toString()));
                    JSONObject platformParams = new JSONObject();

                    List<Camera.Size> sizeList;
                    Camera camera = null;
                    try {
                        // The camera is opened only to list its supported video sizes. Any failure
                        // here is swallowed so the request still goes out, and platform_info is
                        // added only when the list is not empty.
                        camera = Camera.open();
                        sizeList = camera.getParameters().getSupportedVideoSizes();
                        JSONArray cameraResolutions = new JSONArray();
                        for (Camera.Size s : sizeList) {
                            JSONObject item = new JSONObject();
                            item.put("h", s.height);
                            item.put("w", s.width);
                            cameraResolutions.put(item);
                        }
                        if (!sizeList.isEmpty()) {
                            platformParams.put("cam_resolutions", cameraResolutions);
                            params.add(new HttpParam("platform_info", platformParams.toString()));
                        }
                    } catch (Throwable ignored) {
                    }
                    // the camera is only opened to read its parameters
                    if (camera != null) {
                        try {
                            camera.release();
                        } catch (Throwable ignored) {
                        }
                    }
                }

                params.add(new HttpParam("text", this.publishParams.getCoverPath()));
                if (!StringUtils.isEmpty(this.platform)) {
                    params.add(new HttpParam("platform", this.platform));
                }
                params.add(new HttpParam("web_uri", this.publishConfig.extra));
                // A set material id wins over the video id, so only one of them is sent. The list
                // constructor leaves both unset, and the block below adds content_type and a
                // joined material_id instead.
                if (this.materialId != -1) {
                    params.add(new HttpParam("content_type", String.valueOf(this.contentType)));
                    params.add(new HttpParam("material_id", String.valueOf(this.materialId)));
                } else if (!StringUtils.isEmpty(this.videoId)) {
                    params.add(new HttpParam("content_type", String.valueOf(this.contentType)));
                    params.add(new HttpParam("video_id", String.valueOf(this.videoId)));
                }
                if (this.originMaterialId > 0) {
                    params.add(new HttpParam("origin_material_id", String.valueOf(this.originMaterialId)));
                }

                if (this.materialIds != null && !this.materialIds.isEmpty()) {
                    params.add(new HttpParam("content_type", String.valueOf(this.contentType)));
                    StringBuilder builder = new StringBuilder();
                    int index = 0;
                    // index counts the items written so a comma goes only between ids: [3, 7, 9]
                    // gives "3,7,9".
                    for (Long aLong : this.materialIds) {
                        index++;
                        builder.append(aLong);
                        if (index < this.materialIds.size()) {
                            builder.append(',');
                        }
                    }
                    params.add(new HttpParam("material_id", builder.toString()));
                }

                if (!StringUtils.isEmpty(this.artworkText)) {
                    // Produces artwork_meta as {"decorators":[{"type":1,"text":artworkText}]},
                    // with exactly one decorator.
                    JSONObject decorator = new JSONObject();
                    decorator.put("type", 1);
                    decorator.put("text", this.artworkText);
                    JSONArray decorators = new JSONArray();
                    decorators.put(decorator);

                    JSONObject artworkObj = new JSONObject();
                    artworkObj.put("decorators", decorators);
                    params.add(new HttpParam("artwork_meta", artworkObj.toString()));
                }

                params.add(new HttpParam("is_anonymous", String.valueOf(this.publishParams.getRotation())));
                new EssayStateChecker().check(params);
                // A non-empty publishConfig.id replaces the default post URL; requests is passed
                // along so cancel can abort this call.
                String response = NetworkUtils.executePost(102400, StringUtils.isEmpty(this.publishConfig.id) ? EssayApiUrls.essayPostUrl : this.publishConfig.id, params, this.requests);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    String essayMessage = json.optString("message");
                    // Only a message of success, error or spam changes the code; any other message
                    // keeps 18.
                    if ("success".equals(essayMessage)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            contentId = data.optLong("content_id", 0);
                        }
                        code = 0;
                    } else if ("error".equals(essayMessage)) {
                        JSONObject data = json.optJSONObject("data");
                        String name = data.optString("name");
                        String description = data.optString("description");
                        // An error whose name is not listed keeps 18; only these named errors copy
                        // the description into message.
                        if ("session_expired".equals(name)) {
                            code = 105;
                        } else if ("antispam_error".equals(name)) {
                            // duplicate_id is read from the top level of the reply, not from data.
                            duplicateId = json.optLong("duplicate_id");
                            message = description;
                            code = 110;
                        } else if ("ugc_post_too_fast".equals(name)) {
                            message = description;
                            code = 112;
                        } else if ("activity_end".equals(name)) {
                            message = description;
                            code = 113;
                        } else if ("user_ban_error".equals(name)) {
                            message = description;
                            code = 115;
                        } else if ("content_type_error".equals(name)) {
                            message = description;
                            code = 117;
                        }
                    } else if ("spam".equals(essayMessage)) {
                        // The manager answers 24 with its spam dialog instead of passing it
                        // straight to the listener.
                        code = 24;
                    }
                }
            } catch (Throwable e) {
                // Any Throwable from building, posting or parsing becomes a code through
                // AppDownloadUtils.toErrorCode, and both ids are zeroed.
                Logger.d("publish_essay", "upload image error=" + e);
                code = AppDownloadUtils.toErrorCode(this.appContext, e);
                duplicateId = 0;
                contentId = 0;
            }
            // The result is sent whether or not cancel was called, so the manager hears back once
            // the guard at the top has passed.
            Message msg = this.handler.obtainMessage();
            msg.what = code;
            UploadResult result = this.new UploadResult(code, message, contentId);
            result.duplicateId = duplicateId;
            msg.obj = result;
            this.handler.sendMessage(msg);
            if (this.cancelled) {
                this.cancelled = false;
                Logger.d("publish_essay", "interupt");
            }
        }
    }

    /**
     * Marks the thread cancelled, interrupts it, and aborts any request in requests; run still
     * posts a result afterwards.
     */
    public void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5651, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5651, new Class[0], Void.TYPE);
            return;
        }
        this.cancelled = true;
        super.interrupt();
        if (this.requests != null) {
            for (int i = 0; i < this.requests.length; i++) {
                if (this.requests[i] != null) {
                    this.requests[i].abort();
                }
            }
        }
    }

    /**
     * Inner class created with this.new in run. code repeats msg.what, message is set only for
     * error names that carry a description, and duplicateId is set only for antispam_error.
     */
    public class UploadResult {
        public long duplicateId;
        public int code;
        public String message;
        public long contentId;

        public UploadResult(int code, String message, long contentId) {
            this.code = code;
            this.message = message;
            this.contentId = contentId;
        }
    }
}
