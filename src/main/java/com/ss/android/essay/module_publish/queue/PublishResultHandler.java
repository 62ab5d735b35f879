/*
 * Turns the outcome of one upload into analytics events, monitor rates, draft cleanup, a
 * PublishManager2 status update and a toast. onMessage and onFailure are the
 * UploadManager.Callback entry points for success and failure. onSubmitClicked is a separate entry
 * for the moment of submission. Their per-kind events check file path, then file list, then cover
 * path, so a task with a file path is counted under video even if it also has a list.
 */
package com.ss.android.essay.module_publish.queue;

import android.app.Activity;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.essay.module_publish.R;
import com.ss.android.essay.module_publish.draft.DraftStore;
import com.ss.android.essay.module_publish.upload.UploadManager;
import com.ss.android.essay.module_publish.upload.UploadThread;
import com.ss.android.sdk.EssayMonitor;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports publish results for one UploadTask. The activity is held weakly. Once it has been
 * collected, onMessage and onFailure still update the task status, but send no events and show
 * no toast.
 */
public class PublishResultHandler implements UploadManager.Callback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Weak, so a pending upload does not keep the activity reachable; every read through get() may
     * return null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The task whose fields classify every report and whose upload state is set to 101 on success
     * and -1 on failure.
     */
    private final UploadTask publishData;

    public PublishResultHandler(Activity activity, UploadTask publishData) {
        this.activityRef = new WeakReference(activity);
        this.publishData = publishData;
    }

    // Label describing the kind of content being published, used in analytics events.
    private String getPublishTypeName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5652, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5652, new Class[0], String.class);
        }
        boolean hasCover;
        boolean hasSinglePic;
        boolean hasMultiplePic;
        boolean hasVideo;
        String type = "";
        if (!StringUtils.isEmpty(this.publishData.getCoverPath())) {
            hasCover = true;
        } else {
            hasCover = false;
        }
        // getFileList is dereferenced without a null check, so the task must carry a list,
        // possibly an empty one.
        if (this.publishData.getFileList().size() == 1) {
            hasSinglePic = true;
        } else {
            hasSinglePic = false;
        }
        if (this.publishData.getFileList().size() > 1) {
            hasMultiplePic = true;
        } else {
            hasMultiplePic = false;
        }
        if (!StringUtils.isEmpty(this.publishData.getFilePath())) {
            hasVideo = true;
        } else {
            hasVideo = false;
        }
        // Checks run in order and the first match wins. Cover alone gives "txt". A one-item list
        // gives "pic_txt" or "pic", and a longer list "pics_txt" or "pics". A file path is reached
        // only when the list is empty, giving "video" or "post_video_txt". Nothing at all returns
        // the empty type. Example: cover set, two files and a file path gives "pics_txt".
        if (hasCover && !hasSinglePic && !hasMultiplePic && !hasVideo) {
            return "txt";
        }
        if (hasCover && hasSinglePic) {
            return "pic_txt";
        }
        if (!hasCover && hasSinglePic) {
            return "pic";
        }
        if (hasCover && hasMultiplePic) {
            return "pics_txt";
        }
        if (!hasCover && hasMultiplePic) {
            return "pics";
        }
        if (!hasCover && hasVideo) {
            return "video";
        }
        if (!hasCover || !hasVideo) {
            return type;
        }
        return "post_video_txt";
    }

    private void reportPublishEvent(String status) {
        if (PatchProxy.isSupport(new Object[]{status}, this, changeQuickRedirect, false, 5653, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{status}, this, changeQuickRedirect, false, 5653, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // A JSONException from put is swallowed, so the event still goes out with whatever keys
        // were added before it.
        JSONObject extJson = new JSONObject();
        try {
            extJson.put("reference", getPublishTypeName());
            extJson.put("type", status);
        } catch (JSONException e) {
        }
        MobClickCombiner.onEvent(this.activityRef.get(), "ac_post_result", null, 0, 0, extJson);
    }

    private void reportPostStatus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5654, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5654, new Class[0], Void.TYPE);
            return;
        }
        // At most one kind-specific rate is recorded, chosen by first match in the order file
        // path, file list, cover path. The overall essay_post rate is recorded every time,
        // including when none match.
        if (this.publishData.hasFilePath()) {
            EssayMonitor.monitorStatusRate("essay_post_video", 0, null);
        } else if (this.publishData.hasFileList()) {
            EssayMonitor.monitorStatusRate("essay_post_image", 0, null);
        } else if (this.publishData.hasCoverPath()) {
            EssayMonitor.monitorStatusRate("essay_post_text", 0, null);
        }
        EssayMonitor.monitorStatusRate("essay_post", 0, null);
    }

    @Override
    public void onMessage(Message obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 5655, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 5655, new Class[]{Message.class}, Void.TYPE);
        } else {
            Activity activity = this.activityRef.get();
            // Reporting runs before the draft is removed and the status changes, and these calls
            // are made whether or not the activity is still alive.
            reportPublishEvent("success");
            MobClickCombiner.onEvent(activity, "publish", "submit_success");
            if (this.publishData.hasFilePath()) {
                MobClickCombiner.onEvent(activity, "publish", "submit_video_success");
            } else if (this.publishData.hasFileList()) {
                MobClickCombiner.onEvent(activity, "publish", "submit_pic_success");
            } else if (this.publishData.hasCoverPath()) {
                MobClickCombiner.onEvent(activity, "publish", "submit_word_success");
            }
            reportPostStatus();
            // Drops the DraftStore entry under the task's getVideoHeight value, the same int key
            // that PublishManager.removeTask and getTask take.
            DraftStore.getInstance().removeCategory(this.publishData.getVideoHeight());
            String channel = this.publishData.getThumbnailPath();
            if (activity != null) {
                // A non-empty getThumbnailPath value fills the success string's format argument;
                // otherwise the plain success string is shown.
                String toastText = !StringUtils.isEmpty(channel) ? activity.getString(R.string.ugc_toast_bar_publish_success, new Object[]{channel}) : activity.getString(R.string.ugc_toast_publish_success);
                ToastHelper.showToast(activity, toastText);
            }
            // The content id is recorded only when the message carries an UploadResult, and it is
            // recorded before the status push below.
            if (obj.obj instanceof UploadThread.UploadResult) {
                PublishManager2.getInstance().setItemId(this.publishData, ((UploadThread.UploadResult) obj.obj).contentId);
            }
            // 101 is the state set on success, where onFailure sets -1; the task object is changed
            // in place and then handed to PublishManager2.updateStatus.
            this.publishData.setUploadState(101);
            PublishManager2.getInstance().updateStatus(this.publishData);
        }
    }

    private void reportPostFailure(String stage, int code) {
        String type;
        if (PatchProxy.isSupport(new Object[]{stage, new Integer(code)}, this, changeQuickRedirect, false, 5659, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{stage, new Integer(code)}, this, changeQuickRedirect, false, 5659, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Only video failures are split by stage and code: the post stage gives 13, otherwise code
        // 0 gives 12 and any other code 11. Image and text failures always record 1. A task with
        // none of the three kinds is labelled text but records no kind-specific rate, only the
        // overall one.
        if (this.publishData.hasFilePath()) {
            type = "video";
            if ("post".equals(stage)) {
                EssayMonitor.monitorStatusRate("essay_post_video", 13, null);
            } else if (code == 0) {
                EssayMonitor.monitorStatusRate("essay_post_video", 12, null);
            } else {
                EssayMonitor.monitorStatusRate("essay_post_video", 11, null);
            }
        } else if (this.publishData.hasFileList()) {
            type = "image";
            EssayMonitor.monitorStatusRate("essay_post_image", 1, null);
        } else if (this.publishData.hasCoverPath()) {
            type = "text";
            EssayMonitor.monitorStatusRate("essay_post_text", 1, null);
        } else {
            type = "text";
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("type", type);
            jsonBody.put("errorStep", stage);
        } catch (JSONException e) {
        }
        // The overall rate carries the type and the failing stage, for example type video with
        // errorStep upload.
        EssayMonitor.monitorStatusRate("essay_post", 1, jsonBody);
    }

    private void reportPublishPost() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5656, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5656, new Class[0], Void.TYPE);
            return;
        }
        Activity activity = this.activityRef.get();
        JSONObject extJson = new JSONObject();
        try {
            extJson.put("reference", getPublishTypeName());
        } catch (JSONException e) {
        }
        MobClickCombiner.onEvent(activity, "ac_publish_post", null, 0, 0, extJson);
    }

    /**
     * Sends nothing when the activity has been collected. A getRotation value of 1 selects the
     * submit_anonymous event instead of submit.
     */
    public void onSubmitClicked() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5657, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5657, new Class[0], Void.TYPE);
            return;
        }
        Activity activity = this.activityRef.get();
        if (activity != null) {
            MobClickCombiner.onEvent(activity, "publish", 1 == this.publishData.getRotation() ? "submit_anonymous" : "submit");
            if (this.publishData.hasFilePath()) {
                MobClickCombiner.onEvent(activity, "publish", "submit_video");
            } else if (this.publishData.hasFileList()) {
                MobClickCombiner.onEvent(activity, "publish", "submit_pic");
            } else if (this.publishData.hasCoverPath()) {
                MobClickCombiner.onEvent(activity, "publish", "submit_word");
            }
            reportPublishPost();
        }
    }

    @Override
    public void onFailure(boolean isServerSide, String errMsg, Message msg) {
        // Cleared only when a post-stage UploadResult carries a positive duplicateId. That
        // suppresses the post_fail event and the submit_failed family, while monitoring and the
        // toast still happen.
        boolean isReportEvent = true;
        if (PatchProxy.isSupport(new Object[]{new Byte(isServerSide ? (byte) 1 : (byte) 0), errMsg, msg}, this, changeQuickRedirect, false, 5658, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isServerSide ? (byte) 1 : (byte) 0), errMsg, msg}, this, changeQuickRedirect, false, 5658, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE);
        } else {
            // State -1 and the status push happen before msg is checked. A null msg, or a collected
            // activity, therefore still marks the task failed, but reports nothing and shows no
            // toast.
            this.publishData.setUploadState(-1);
            PublishManager2.getInstance().updateStatus(this.publishData);
            Activity activity = this.activityRef.get();
            if (msg != null && activity != null) {
                String stage;
                // An UploadResult in msg.obj is treated as a post-stage failure. Anything else
                // counts as an upload-stage failure, reported as video_fail when a file path
                // exists and pic_fail otherwise, text tasks included.
                if (msg.obj instanceof UploadThread.UploadResult) {
                    if (((UploadThread.UploadResult) msg.obj).duplicateId <= 0) {
                        reportPublishEvent("post_fail");
                    } else {
                        isReportEvent = false;
                    }
                    stage = "post";
                } else {
                    if (this.publishData.hasFilePath()) {
                        reportPublishEvent("video_fail");
                    } else {
                        reportPublishEvent("pic_fail");
                    }
                    stage = "upload";
                }
                if (isReportEvent) {
                    MobClickCombiner.onEvent(activity, "publish", "submit_failed");
                    if (this.publishData.hasFilePath()) {
                        MobClickCombiner.onEvent(activity, "publish", "submit_video_failed");
                    } else if (this.publishData.hasFileList()) {
                        MobClickCombiner.onEvent(activity, "publish", "submit_pic_failed");
                    } else if (this.publishData.hasCoverPath()) {
                        MobClickCombiner.onEvent(activity, "publish", "submit_word_failed");
                    }
                }
                // Server-side failures are reported with the stage and msg.arg2 as the code.
                // Client-side ones look at msg.arg1: 1000001 and 1000002 record nothing, and any
                // other value goes to reportPostStatus.
                if (isServerSide) {
                    reportPostFailure(stage, msg.arg2);
                } else {
                    switch (msg.arg1) {
                        case 1000001:
                        case 1000002:
                            break;
                        default:
                            reportPostStatus();
                            break;
                    }
                }
                // Shown with errMsg exactly as given and a type argument of 2.
                ToastHelper.showToast(activity, 2, errMsg);
            }
        }
    }
}
