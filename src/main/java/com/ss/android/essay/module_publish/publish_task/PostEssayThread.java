/*
 * Publishes an essay in one background pass. run() turns the PublishInfo and PublishItem into form
 * fields, adding video metadata and the camera's supported video sizes when a video path is set.
 * It posts them with NetworkUtils to the item's mediaPath or POST_ESSAY_URL and turns the JSON
 * reply into a result code. That code, an error description, the new content ID and any duplicate
 * ID travel back in a PublishResult on a message sent through the WeakHandler. The three
 * constructors choose how the material is named: one material ID, a video ID or a list of material
 * IDs. cancel() interrupts the pass and aborts any request holder stored in requests.
 */
package com.ss.android.essay.module_publish.publish_task;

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
import com.ss.android.common.http.RequestHolder;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.constants.EssayConstants;
import com.ss.android.essay.basemodel.essay.request.RequestParamsHelper;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.module_publish.model.PublishItem;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.ApiErrorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostEssayThread extends Thread {
    public static ChangeQuickRedirect quickRedirect;
    private final WeakHandler handler;
    /**
     * Passed to executePost; cancel() aborts every non-null holder found in it.
     */
    RequestHolder[] requests = new RequestHolder[1];
    private final String platform;
    private final Context appContext;
    /**
     * Set by cancel(); run() only resets it and logs, it doesn't change the result that is sent.
     */
    boolean interrupted = false;
    private PublishInfo publishParams;
    private PublishItem uploadParams;
    private List<Long> materialIds;
    private String videoId;
    /**
     * -1 means no single material ID. Only the first constructor sets it, and any other value
     * takes priority over videoId when the form is built.
     */
    private long materialId = -1;
    /**
     * Sent as origin_material_id only when above 0.
     */
    private long originMaterialId = -1;
    private int contentType = -1;
    private String artworkText = "";

    /**
     * Single-material mode. Passing -1, as the login retry does for non-video posts, sends neither
     * material_id nor content_type.
     */
    public PostEssayThread(WeakHandler handler, Context context, PublishInfo params, PublishItem distributeParams, String platform, int contentType, long materialId, long originMaterialId, String artworkText) {
        this.handler = handler;
        this.appContext = context.getApplicationContext();
        this.publishParams = params;
        this.uploadParams = distributeParams;
        this.contentType = contentType;
        this.platform = platform;
        this.materialId = materialId;
        this.originMaterialId = originMaterialId;
        this.artworkText = artworkText;
    }

    /**
     * Video mode: materialId stays -1, so the video_id branch is used when videoId is non-empty.
     */
    public PostEssayThread(WeakHandler handler, Context context, PublishInfo params, PublishItem distributeParams, String platform, int contentType, String videoId, long originMaterialId, String artworkText) {
        this.handler = handler;
        this.appContext = context.getApplicationContext();
        this.publishParams = params;
        this.uploadParams = distributeParams;
        this.contentType = contentType;
        this.platform = platform;
        this.videoId = videoId;
        this.originMaterialId = originMaterialId;
        this.artworkText = artworkText;
    }

    /**
     * List mode. The IDs are copied, so later changes to the caller's list don't reach this
     * thread; a null list behaves like an empty one and adds no material fields.
     */
    public PostEssayThread(WeakHandler handler, Context context, PublishInfo params, PublishItem distributeParams, String platform, int contentType, List<Long> materialIds) {
        this.handler = handler;
        this.appContext = context.getApplicationContext();
        this.publishParams = params;
        this.uploadParams = distributeParams;
        this.contentType = contentType;
        this.platform = platform;
        this.materialIds = new ArrayList<>();
        if (materialIds != null) {
            this.materialIds.addAll(materialIds);
        }
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5711, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5711, new Class[0], Void.TYPE);
        } else if (this.publishParams != null && this.uploadParams != null && this.uploadParams.hasMedia()) {
            // Without both inputs and media in the item, nothing is posted and no message is sent
            // at all. 18 is the fallback result: it stays when the reply is empty, has an unknown
            // message, or carries an error name not matched below.
            int what = 18;
            long duplicate_id = 0;
            long contentId = 0;
            String errTips = "";
            try {
                int useVideoTool = this.publishParams.getUseVideoTool();
                String path = this.publishParams.getVideoPath();
                ArrayList<BasicNameValuePair> params = new ArrayList<>();
                BasicNameValuePair postIdPair = new BasicNameValuePair("post_id", this.publishParams.getPostId());
                params.add(postIdPair);
                BasicNameValuePair tagPair = new BasicNameValuePair("tag", this.uploadParams.title);
                params.add(tagPair);
                if (this.publishParams.getCategoryId() > 0) {
                    BasicNameValuePair categoryIdPair = new BasicNameValuePair("category_id", String.valueOf(this.publishParams.getCategoryId()));
                    params.add(categoryIdPair);
                }
                if (!StringUtils.isEmpty(this.publishParams.getCategoryName())) {
                    BasicNameValuePair categoryNamePair = new BasicNameValuePair("category_name", String.valueOf(this.publishParams.getCategoryName()));
                    params.add(categoryNamePair);
                }
                // A negative use-video-tool value omits both this field and app_record.
                if (useVideoTool >= 0) {
                    BasicNameValuePair useVideoToolPair = new BasicNameValuePair("use_video_tool", String.valueOf(useVideoTool));
                    params.add(useVideoToolPair);
                }
                String effectId = this.publishParams.getEffectId();
                if (!TextUtils.isEmpty(effectId)) {
                    BasicNameValuePair effectIdPair = new BasicNameValuePair("effect_id", effectId);
                    params.add(effectIdPair);
                }
                BasicNameValuePair postFromPair = new BasicNameValuePair("post_from", String.valueOf(this.publishParams.getPostFrom()));
                params.add(postFromPair);
                BasicNameValuePair pageFromPair = new BasicNameValuePair("page_from", String.valueOf(this.publishParams.getPageFrom()));
                params.add(pageFromPair);
                if (!TextUtils.isEmpty(path)) {
                    // video_info is sent as a JSON string. creation_date comes from the file's
                    // modification time when the value is 0 and from the current time when it is
                    // 1; other values leave it out.
                    JSONObject videoInfoJson = new JSONObject();
                    videoInfoJson.put("video_path", path);
                    if (useVideoTool >= 0) {
                        videoInfoJson.put("app_record", String.valueOf(useVideoTool));
                        if (useVideoTool == 0) {
                            videoInfoJson.put("creation_date", String.valueOf(new File(path).lastModified()));
                        } else if (useVideoTool == 1) {
                            videoInfoJson.put("creation_date", String.valueOf(System.currentTimeMillis()));
                        }
                    }
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    String height;
                    String width;
                    // A failing setDataSource throws into the outer catch, so the whole publish
                    // ends with an error code; release() runs in finally either way.
                    try {
                        retriever.setDataSource(path);
                        height = retriever.extractMetadata(19);
                        width = retriever.extractMetadata(18);
                        // video_rotation is only read on API 17 and up; older devices send
                        // video_info without it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            videoInfoJson.put("video_rotation", retriever.extractMetadata(24));
                        }
                    } finally {
                        retriever.release();
                    }
                    videoInfoJson.put("video_height", height);
                    videoInfoJson.put("video_width", width);
                    BasicNameValuePair videoInfoPair = new BasicNameValuePair("video_info", videoInfoJson.toString());
                    params.add(videoInfoPair);
                    JSONObject json = new JSONObject();
                    // The device camera is opened only to read its supported video sizes, each
                    // sent as an {h, w} object under cam_resolutions.
                    Camera camera = null;
                    try {
                        camera = Camera.open();
                        List<Camera.Size> list = camera.getParameters().getSupportedVideoSizes();
                        JSONArray resolutions = new JSONArray();
                        for (Camera.Size size : list) {
                            JSONObject obj = new JSONObject();
                            obj.put("h", size.height);
                            obj.put("w", size.width);
                            resolutions.put(obj);
                        }
                        // An empty size list omits platform_info. A null camera or size list
                        // throws and is swallowed below, which also omits it.
                        if (!list.isEmpty()) {
                            json.put("cam_resolutions", resolutions);
                            BasicNameValuePair platformInfoPair = new BasicNameValuePair("platform_info", json.toString());
                            params.add(platformInfoPair);
                        }
                    } catch (Throwable th) {
                    } finally {
                        // The camera is released even when reading sizes fails, so it isn't held
                        // after this pass.
                        if (camera != null) {
                            camera.release();
                        }
                    }
                }
                BasicNameValuePair textPair = new BasicNameValuePair("text", this.publishParams.getText());
                params.add(textPair);
                if (!StringUtils.isEmpty(this.platform)) {
                    BasicNameValuePair platformPair = new BasicNameValuePair("platform", this.platform);
                    params.add(platformPair);
                }
                BasicNameValuePair webUriPair = new BasicNameValuePair("web_uri", this.uploadParams.content);
                params.add(webUriPair);
                // material_id wins over video_id: a non-empty videoId is sent only when materialId
                // is -1, and each is sent with content_type.
                if (this.materialId != -1) {
                    BasicNameValuePair contentTypePair = new BasicNameValuePair("content_type", String.valueOf(this.contentType));
                    params.add(contentTypePair);
                    BasicNameValuePair materialIdPair = new BasicNameValuePair("material_id", String.valueOf(this.materialId));
                    params.add(materialIdPair);
                } else if (!StringUtils.isEmpty(this.videoId)) {
                    BasicNameValuePair contentTypePair = new BasicNameValuePair("content_type", String.valueOf(this.contentType));
                    params.add(contentTypePair);
                    BasicNameValuePair videoIdPair = new BasicNameValuePair("video_id", String.valueOf(this.videoId));
                    params.add(videoIdPair);
                }
                if (this.originMaterialId > 0) {
                    BasicNameValuePair originMaterialIdPair = new BasicNameValuePair("origin_material_id", String.valueOf(this.originMaterialId));
                    params.add(originMaterialIdPair);
                }
                // List mode joins the IDs with commas, e.g. 7, 8 and 9 become "7,8,9". The comma
                // after the last ID is skipped by comparing the running count with the list size.
                if (this.materialIds != null && !this.materialIds.isEmpty()) {
                    BasicNameValuePair contentTypePair = new BasicNameValuePair("content_type", String.valueOf(this.contentType));
                    params.add(contentTypePair);
                    StringBuilder idString = new StringBuilder();
                    int i = 0;
                    Iterator<Long> it = this.materialIds.iterator();
                    while (it.hasNext()) {
                        Long l = it.next();
                        i++;
                        idString.append(l);
                        if (i < this.materialIds.size()) {
                            idString.append(',');
                        }
                    }
                    BasicNameValuePair materialIdPair = new BasicNameValuePair("material_id", idString.toString());
                    params.add(materialIdPair);
                }
                // Non-empty artwork text becomes one type-1 decorator, e.g. "hi" is sent as
                // {"decorators":[{"type":1,"text":"hi"}]}.
                if (!StringUtils.isEmpty(this.artworkText)) {
                    JSONObject decBeanJson = new JSONObject();
                    decBeanJson.put("type", 1);
                    decBeanJson.put("text", this.artworkText);
                    JSONArray decArray = new JSONArray();
                    decArray.put(decBeanJson);
                    JSONObject artworkMetaJson = new JSONObject();
                    artworkMetaJson.put("decorators", decArray);
                    BasicNameValuePair artworkMetaPair = new BasicNameValuePair("artwork_meta", artworkMetaJson.toString());
                    params.add(artworkMetaPair);
                }
                BasicNameValuePair anonymousPair = new BasicNameValuePair("is_anonymous", String.valueOf(this.publishParams.isAnonymous()));
                params.add(anonymousPair);
                new RequestParamsHelper().appendCommonParams(params);
                // An empty mediaPath sends to POST_ESSAY_URL; otherwise mediaPath is used as the
                // target URL.
                String response = NetworkUtils.executePost(102400, StringUtils.isEmpty(this.uploadParams.mediaPath) ? EssayConstants.POST_ESSAY_URL : this.uploadParams.mediaPath, params, this.requests);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message");
                    // On "success" the code becomes 0, and content_id is read from data, staying 0
                    // if data is missing.
                    if ("success".equals(message)) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            contentId = dataObj.optLong("content_id", 0);
                        }
                        what = 0;
                    } else if ("error".equals(message)) {
                        // An "error" reply without a data object throws here, and the catch then
                        // reports ApiErrorHelper's code for it.
                        JSONObject errorData = jsonObject.optJSONObject("data");
                        String name = errorData.optString("name");
                        String description = errorData.optString("description");
                        // Error names map to codes: session_expired 105, antispam_error 110 with
                        // duplicate_id, ugc_post_too_fast 112, activity_end 113, user_ban_error
                        // 115, content_type_error 117. All but 105 also pass the description on as
                        // the tips.
                        if ("session_expired".equals(name)) {
                            what = 105;
                        } else if (!"antispam_error".equals(name)) {
                            if ("ugc_post_too_fast".equals(name)) {
                                errTips = description;
                                what = 112;
                            } else if ("activity_end".equals(name)) {
                                errTips = description;
                                what = 113;
                            } else if ("user_ban_error".equals(name)) {
                                errTips = description;
                                what = 115;
                            } else if ("content_type_error".equals(name)) {
                                errTips = description;
                                what = 117;
                            }
                        } else {
                            what = 110;
                            // duplicate_id is read from the top level of the reply, not from data.
                            duplicate_id = jsonObject.optLong("duplicate_id");
                            errTips = description;
                        }
                    } else if ("spam".equals(message)) {
                        // A "spam" message gives 24, which the manager answers with a login check.
                        what = 24;
                    }
                }
            } catch (Throwable t) {
                Logger.d("publish_essay", "upload image error=" + t);
                // Any throwable is turned into ApiErrorHelper's code, and both IDs are reset to 0.
                what = ApiErrorHelper.getErrorCode(this.appContext, t);
                duplicate_id = 0;
                contentId = 0;
            }
            // The result is sent even when the run was cancelled; the manager's handleMsg decides
            // whether it still counts.
            Message msg = this.handler.obtainMessage();
            msg.what = what;
            PublishResult result = new PublishResult(what, errTips, contentId);
            result.duplicateId = duplicate_id;
            msg.obj = result;
            this.handler.sendMessage(msg);
            if (this.interrupted) {
                this.interrupted = false;
                Logger.d("publish_essay", "interupt");
            }
        }
    }

    /**
     * Marks the run, interrupts the thread and aborts each request holder present. run() still
     * finishes and sends its message.
     */
    public void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5712, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5712, new Class[0], Void.TYPE);
            return;
        }
        this.interrupted = true;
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
     * Carried in msg.obj. what mirrors msg.what, message holds the server's error description or
     * is empty, and duplicateId is only read for antispam_error.
     */
    public class PublishResult {
        public long contentId;
        public long duplicateId;
        public String message;
        public int what;

        public PublishResult(int what, String message, long contentId) {
            this.what = what;
            this.message = message;
            this.contentId = contentId;
        }
    }
}
