/*
 * Requests upload credentials from VIDEO_UPLOAD_AUTH_URL on a background thread and, when the
 * reply lists upload targets, hands the video file to the host's upload manager. All shared state
 * lives on the VideoPublisher host, which supplies the retry limit, context, publish info, upload
 * manager and listener, and receives the material ID and upload start time. Failures go back to
 * the host through sendMessageWithArgs as code 11, or 24 for a "spam" reply.
 */
package com.ss.android.essay.module_publish.publish_task;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.constants.EssayConstants;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_upload.UploadFile;
import com.ss.android.essay.mi_upload.UploadRequest;
import com.ss.android.essay.mi_upload.UploadRequestFactory;
import com.ss.android.newmedia.ApiErrorHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MaterialUploadTask extends ThreadPlus {

    public static ChangeQuickRedirect quickRedirect;
    final VideoPublisher host;

    MaterialUploadTask(VideoPublisher host) {
        this.host = host;
    }

    @Override
    public void run() {
        // When PatchProxy reports a registered redirect for this method, the call is handed to it
        // and the body below does not run.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5690, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5690, new Class[0], Void.TYPE);
            return;
        }
        int retryCount = 0;
        // The request is retried until the host's retry limit is reached
        while (true) {
            retryCount++;
            String response;
            try {
                response = NetworkUtils.executeGet(0, EssayConstants.VIDEO_UPLOAD_AUTH_URL);
            } catch (Exception e) {
                // Only a thrown request is retried. With a host limit of 3, the first two failures
                // loop silently, and the third logs upload_video_fail and reports 11 with the code
                // ApiErrorHelper derives. A limit of 0 or less still allows one attempt.
                if (retryCount >= this.host.retryCount) {
                    MobClickCombiner.onEvent(this.host.context, "upload_video_fail", e.getMessage());
                    this.host.sendMessageWithArgs(11, ApiErrorHelper.getErrorCode(this.host.context, e), 1, 0);
                    return;
                }
                continue;
            }
            // An empty body is not retried; it is reported at once as 11 with 16.
            if (StringUtils.isEmpty(response)) {
                this.host.sendMessageWithArgs(11, 16, 1, 0);
                return;
            }
            try {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (JsonApiThread.isSuccess(jsonResponse)) {
                        JSONObject data = jsonResponse.optJSONObject("data");
                        List<UploadFile> uploadFileList = this.host.parseUrlList(data);
                        // The material ID is stored before the list is checked, so it is kept even
                        // when the reply holds no upload targets.
                        this.host.videoId = data.optLong("material_id");
                        if (CollectionUtils.isEmpty(uploadFileList)) {
                            this.host.sendMessageWithArgs(11, 16, 1, 0);
                            return;
                        }
                        UploadRequest uploadRequest = UploadRequestFactory.createRequest(0);
                        uploadRequest.setEnabled(true).setName(this.host.publishInfo.getVideoPath()).setItems((UploadFile[]) uploadFileList.toArray(new UploadFile[uploadFileList.size()]));
                        Map<String, String> extras = new HashMap<>();
                        // A negative poster delay leaves the key out; otherwise the delay divided
                        // by 1000 is sent.
                        if (this.host.publishInfo.getPosterDelay() >= 0) {
                            extras.put("poster_delay", String.valueOf(this.host.publishInfo.getPosterDelay() / 1000));
                        }
                        if (AppLog.getInstance(PublishConfig.getInstance().getAppId()) != null) {
                            NetUtil.putCommonParams(extras, true);
                        }
                        // Without an upload manager nothing is uploaded, yet the start time is
                        // still recorded and no failure is reported.
                        if (this.host.uploadManager != null) {
                            this.host.uploadManager.upload(uploadRequest, extras, this.host.uploadListener);
                        }
                        this.host.uploadStartTime = System.currentTimeMillis();
                        return;
                    }
                    if ("spam".equals(jsonResponse.optString("message"))) {
                        this.host.sendMessageWithArgs(24, 0, 1, 0);
                        return;
                    }
                    this.host.sendMessageWithArgs(11, 16, 1, 0);
                    return;
                } catch (Exception e) {
                    // Any Exception while parsing the reply or starting the upload is reported as
                    // 11 with 16, with no retry.
                    this.host.sendMessageWithArgs(11, 16, 1, 0);
                    return;
                }
            } catch (Throwable th) {
                // Other throwables, including any raised while reporting, end the task without a
                // message.
                return;
            }
        }
    }
}
