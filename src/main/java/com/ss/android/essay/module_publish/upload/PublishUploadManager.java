/*
 * Runs one publish upload at a time on a background UploadThread and passes its results to a
 * single UploadListener. Each start method saves what is being uploaded (one material id, one
 * video id, or a list of material ids), sets publishing, and starts a thread that posts back
 * through messageHandler. handleMsg clears the flag for each message it handles. A 24 result opens
 * the host's spam dialog through PublishConfig2 and, if that succeeds, restarts the upload from
 * the saved ids. Every other result goes to the listener and the saved ids are reset, while cancel
 * stops the current thread through a weak reference.
 */
package com.ss.android.essay.module_publish.upload;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.mi_publish.PublishConfig2;
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.essay.module_publish.queue.PublishSource;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.SelectedMaterial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：上传内容管理类
 */
public class PublishUploadManager implements WeakHandler.IHandler {
    public static ChangeQuickRedirect quickRedirect;
    protected WeakHandler messageHandler;
    protected Context appContext;
    /**
     * True from a start call until handleMsg runs or cancel succeeds; while it is true, each start
     * method returns without doing anything, so a second start cannot launch a parallel thread.
     */
    protected boolean publishing = false;
    /**
     * Held weakly, yet a running thread stays reachable as a live thread, so cancel can still
     * reach it until run finishes.
     */
    protected WeakReference<UploadThread> uploadThreadRef;
    private UploadListener listener;
    private AccountManager userManager;
    private UploadTask publishParams;
    private PublishSource publishConfig;
    /**
     * The saved ids are what the last start call uploaded, kept so the spam-dialog retry in
     * handleMsg can resend them; a non-24 result clears them.
     */
    private long materialId;
    private String videoId;
    private WeakReference<Context> contextRef;
    private List<Long> materialIds = new ArrayList();

    /**
     * Keeps the application context for the thread but only a weak reference to the given context,
     * which handleMsg needs to show the spam dialog.
     */
    public PublishUploadManager(Context context, UploadTask publishParams, PublishSource config) {
        this.appContext = context.getApplicationContext();
        this.userManager = AccountManager.getInstance();
        this.messageHandler = new WeakHandler(this);
        this.contextRef = new WeakReference(context);
        this.publishParams = publishParams;
        this.publishConfig = config;
    }

    private int getUploadType() {
        // When PatchProxy reports support, the call goes through accessDispatch and the body below
        // is skipped; the other methods with this check behave the same way.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5599, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5599, new Class[0], Integer.TYPE)).intValue();
        }
        // The checks run in this order, so a task with a file path is type 2 even if it also has
        // multiple files; no file path but multiple files gives 5, and a task with neither these
        // nor a single file gives -1.
        return this.publishParams.hasFilePath() ? 2 : this.publishParams.hasMultipleFiles() ? 5 : this.publishParams.hasSingleFile() ? 1 : -1;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Passes an empty platform, origin id 0 and empty artwork text, so the thread sends none of
     * those fields; the id is sent as material_id unless it is -1, which the thread treats as no
     * material.
     */
    public void startUploadMaterial(long materialId) {
        if (PatchProxy.isSupport(new Object[]{new Long(materialId)}, this, quickRedirect, false, 5600, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(materialId)}, this, quickRedirect, false, 5600, new Class[]{Long.TYPE}, Void.TYPE);
        } else if (!this.publishing) {
            this.publishing = true;
            this.materialId = materialId;
            UploadThread uploadThread = new UploadThread(this.messageHandler, this.appContext, this.publishParams, this.publishConfig, "", getUploadType(), this.materialId, 0L, "");
            uploadThread.start();
            // The new thread is already running here; clearing the old weak reference only forgets
            // the earlier thread and does not stop it.
            if (this.uploadThreadRef != null) {
                this.uploadThreadRef.clear();
                this.uploadThreadRef = null;
            }
            this.uploadThreadRef = new WeakReference(uploadThread);
        }
    }

    /**
     * With this constructor the thread's materialId stays at its default of -1, so a non-empty
     * videoId is sent as video_id and an empty one sends neither id.
     */
    public void startUploadVideo(String videoId) {
        if (PatchProxy.isSupport(new Object[]{videoId}, this, quickRedirect, false, 5601, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{videoId}, this, quickRedirect, false, 5601, new Class[]{String.class}, Void.TYPE);
        } else if (!this.publishing) {
            this.publishing = true;
            this.videoId = videoId;
            UploadThread uploadThread = new UploadThread(this.messageHandler, this.appContext, this.publishParams, this.publishConfig, "", getUploadType(), this.videoId, 0L, "");
            uploadThread.start();
            if (this.uploadThreadRef != null) {
                this.uploadThreadRef.clear();
                this.uploadThreadRef = null;
            }
            this.uploadThreadRef = new WeakReference(uploadThread);
        }
    }

    /**
     * Unlike the single-id starts, this one sends the platform string from joinMaterialIds, and
     * the thread joins the ids with commas into one material_id field.
     */
    public void startUploadMaterials(List<Long> materialIds) {
        if (PatchProxy.isSupport(new Object[]{materialIds}, this, quickRedirect, false, 5602, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{materialIds}, this, quickRedirect, false, 5602, new Class[]{List.class}, Void.TYPE);
        } else if (!this.publishing) {
            this.publishing = true;
            String platform = joinMaterialIds();
            this.materialIds.clear();
            this.materialIds.addAll(materialIds);
            // The thread copies the list into its own, so later changes to the caller's list or to
            // the field do not reach the request.
            UploadThread uploadThread = new UploadThread(this.messageHandler, this.appContext, this.publishParams, this.publishConfig, platform, getUploadType(), materialIds);
            uploadThread.start();
            if (this.uploadThreadRef != null) {
                this.uploadThreadRef.clear();
                this.uploadThreadRef = null;
            }
            this.uploadThreadRef = new WeakReference(uploadThread);
        }
    }

    /**
     * Joins, with commas, the platform of each account platform that is both selected and enabled,
     * then trims the trailing comma. For example, with a and c selected and enabled and b
     * disabled, the builder holds "a,c," and the result is "a,c"; with none it returns an empty
     * string.
     */
    public String joinMaterialIds() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5603, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5603, new Class[0], String.class);
        }
        SelectedMaterial[] materials = this.userManager.getPlatforms();
        StringBuilder builder = new StringBuilder();
        for (SelectedMaterial material : materials) {
            if (material.selected && material.enabled) {
                builder.append(material.platform + ",");
            }
        }
        String platform;
        if (builder.toString().length() > 0) {
            platform = builder.subSequence(0, builder.toString().length() - 1).toString();
        } else {
            platform = builder.toString();
        }
        return platform;
    }

    /**
     * Does nothing if no thread was started or it is no longer reachable. publishing is reset only
     * when the thread's cancel returns without throwing. The thread still posts its result
     * afterwards, and handleMsg handles that result as usual.
     */
    public void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5604, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5604, new Class[0], Void.TYPE);
            return;
        }
        if (this.uploadThreadRef != null) {
            UploadThread thread = this.uploadThreadRef.get();
            if (thread != null) {
                try {
                    thread.cancel();
                    this.publishing = false;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Receives what UploadThread posts: msg.what is the result code and msg.obj its UploadResult.
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 5605, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 5605, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Cleared before dispatch so the retry started from the anti-spam check's callback is not
        // rejected as a second upload.
        this.publishing = false;
        // The thread posts 24 when the server answers "spam": the host's anti-spam check is shown.
        // The saved ids are not reset on this path, so they can be reused once it is passed.
        if (msg.what == 24) {
            // If the original context is gone, nothing is retried and the 24 goes to the listener
            // as a failure.
            if (this.contextRef.get() != null) {
                // The dialog's callback decides the outcome: on success the upload is restarted
                // from the saved ids; otherwise the listener gets a 24.
                PublishConfig2.getSpamDialog().launchPublish(this.contextRef.get(), new LoginResultListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onLoginResult(boolean success) {
                        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5597, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5597, new Class[]{Boolean.TYPE}, Void.TYPE);
                        } else if (success) {
                            // For tasks with a file path or file list, the saved list wins over
                            // the single material id, which wins over the video id; if none is
                            // saved, nothing restarts and publishing stays false. Other tasks
                            // restart as a material upload with -1, which sends no material_id.
                            if (PublishUploadManager.this.publishParams.hasFilePath() || PublishUploadManager.this.publishParams.hasFileList()) {
                                if (!PublishUploadManager.this.materialIds.isEmpty()) {
                                    // pass a copy: startUploadMaterials clears the field before refilling it
                                    PublishUploadManager.this.startUploadMaterials(new ArrayList<>(PublishUploadManager.this.materialIds));
                                } else if (PublishUploadManager.this.materialId > 0) {
                                    PublishUploadManager.this.startUploadMaterial(PublishUploadManager.this.materialId);
                                } else if (!StringUtils.isEmpty(PublishUploadManager.this.videoId)) {
                                    PublishUploadManager.this.startUploadVideo(PublishUploadManager.this.videoId);
                                }
                            } else {
                                PublishUploadManager.this.startUploadMaterial(-1);
                            }
                        } else if (PublishUploadManager.this.listener != null) {
                            // A new message whose what is 24 but whose obj holds no UploadResult,
                            // unlike the thread's messages.
                            Message msg = PublishUploadManager.this.messageHandler.obtainMessage(24);
                            PublishUploadManager.this.listener.onMessage(msg);
                        }
                    }
                });
            } else if (this.listener != null) {
                this.listener.onMessage(msg);
            }
        } else {
            // The thread posts 105 for a session_expired error, so the account manager is told
            // before the listener sees it.
            if (msg.what == 105) {
                this.userManager.onSessionExpired();
            }
            if (this.listener != null) {
                this.listener.onMessage(msg);
            }
            // Any result other than 24 ends this publish, so the saved ids are dropped and no
            // later retry can resend them.
            this.materialId = 0;
            this.materialIds.clear();
            this.videoId = "";
        }
    }

    public interface UploadListener {
        void onMessage(Message message);
    }
}
