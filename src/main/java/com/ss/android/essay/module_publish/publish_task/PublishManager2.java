/*
 * Starts one publish at a time. Each publishBy method sets the publishing flag, remembers the id
 * it was given and starts a PostEssayThread whose result comes back through the WeakHandler into
 * handleMsg. handleMsg clears the flag. A result of 24 starts a login check whose
 * PublishLoginCallback calls publishBy again with the remembered ids; every other result goes to
 * the listener, and the remembered ids are reset. cancelPublish aborts the running thread and
 * replaces the handler so its late result can be told apart.
 */
package com.ss.android.essay.module_publish.publish_task;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.module_publish.model.PublishItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.PlatformItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PublishManager2 implements WeakHandler.Callback {
    public static ChangeQuickRedirect quickRedirect;
    protected final Context appContext;
    protected WeakHandler handler;
    /**
     * Set when a thread starts and cleared by handleMsg or cancelPublish; while it is set,
     * publishBy calls are ignored.
     */
    protected boolean publishing = false;
    private AccountManager sessionManager;
    private WeakReference<Context> contextRef;
    /**
     * Held weakly; if the thread has been collected, cancelPublish does nothing.
     */
    protected WeakReference<PostEssayThread> taskRef;
    PublishInfo publishConfig;
    OnResultListener listener;
    private PublishItem uploadParams;
    /**
     * Saved ids for a retry after login; reset to 0, empty and "" once a non-24 result arrives.
     */
    long materialId;
    List<Long> materialIds = new ArrayList<>();
    String videoId;

    /**
     * Checked in order, so a config that is both video and material gives 2. Other types give -1,
     * which PostEssayThread still sends as content_type when an id is present.
     */
    private int getPostType() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5704, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5704, new Class[0], Integer.TYPE)).intValue();
        }
        int contentType;
        if (this.publishConfig.isVideo()) {
            contentType = 2;
        } else if (this.publishConfig.isMaterial()) {
            contentType = 5;
        } else if (this.publishConfig.isImage()) {
            contentType = 1;
        } else {
            contentType = -1;
        }
        return contentType;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public PublishManager2(Context context, PublishInfo config, PublishItem params) {
        this.appContext = context.getApplicationContext();
        this.sessionManager = AccountManager.getInstance();
        this.handler = new WeakHandler(this);
        this.contextRef = new WeakReference<>(context);
        this.publishConfig = config;
        this.uploadParams = params;
    }

    public void publishByMaterialId(long materialId) {
        if (PatchProxy.isSupport(new Object[]{new Long(materialId)}, this, quickRedirect, false, 5705, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(materialId)}, this, quickRedirect, false, 5705, new Class[]{Long.TYPE}, Void.TYPE);
        } else if (!this.publishing) {
            this.publishing = true;
            this.materialId = materialId;
            // Platform, origin material ID and artwork text are passed as empty or 0, so
            // PostEssayThread omits them.
            PostEssayThread task = new PostEssayThread(this.handler, this.appContext, this.publishConfig, this.uploadParams, "", getPostType(), materialId, 0, "");
            task.start();
            // Dropping the old reference doesn't stop its thread; only cancelPublish does that.
            if (this.taskRef != null) {
                this.taskRef.clear();
                this.taskRef = null;
            }
            this.taskRef = new WeakReference<>(task);
        }
    }

    public void publishByVideoId(String videoId) {
        if (PatchProxy.isSupport(new Object[]{videoId}, this, quickRedirect, false, 5706, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{videoId}, this, quickRedirect, false, 5706, new Class[]{String.class}, Void.TYPE);
        } else if (!this.publishing) {
            this.publishing = true;
            this.videoId = videoId;
            PostEssayThread task = new PostEssayThread(this.handler, this.appContext, this.publishConfig, this.uploadParams, "", getPostType(), videoId, 0, "");
            task.start();
            if (this.taskRef != null) {
                this.taskRef.clear();
                this.taskRef = null;
            }
            this.taskRef = new WeakReference<>(task);
        }
    }

    public void publishByMaterialIds(List<Long> materialIds) {
        if (PatchProxy.isSupport(new Object[]{materialIds}, this, quickRedirect, false, 5707, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{materialIds}, this, quickRedirect, false, 5707, new Class[]{List.class}, Void.TYPE);
        } else if (!this.publishing) {
            this.publishing = true;
            // In list mode the comma-joined ids of selected, bound accounts are sent as the
            // platform field.
            String ids = getSelectedIds();
            // The list is copied before clearing because PublishLoginCallback passes
            // this.materialIds itself; clearing first would empty the argument too.
            List<Long> selected = new ArrayList<>(materialIds);
            this.materialIds.clear();
            this.materialIds.addAll(selected);
            PostEssayThread task = new PostEssayThread(this.handler, this.appContext, this.publishConfig, this.uploadParams, ids, getPostType(), materialIds);
            task.start();
            if (this.taskRef != null) {
                this.taskRef.clear();
                this.taskRef = null;
            }
            this.taskRef = new WeakReference<>(task);
        }
    }

    /**
     * Joins the ids of accounts that are both selected and bound by appending "id," each time and
     * cutting the last character, e.g. 3 and 5 give "3,5". With none, the result is an empty
     * string.
     */
    public String getSelectedIds() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5708, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5708, new Class[0], String.class);
        }
        PlatformItem[] accounts = this.sessionManager.getAccounts(true);
        StringBuilder builder = new StringBuilder();
        for (PlatformItem ac : accounts) {
            if (ac.selected && ac.bound) {
                builder.append(ac.id + ",");
            }
        }
        return builder.toString().length() > 0 ? builder.subSequence(0, builder.toString().length() - 1).toString() : builder.toString();
    }

    /**
     * The flag is cleared only if the thread is still reachable and cancel() does not throw. A
     * cancelled thread still posts its result, which handleMsg ignores once a new publish runs.
     */
    public void cancelPublish() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5709, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5709, new Class[0], Void.TYPE);
        } else if (this.taskRef != null) {
            PostEssayThread task = this.taskRef.get();
            if (task != null) {
                try {
                    task.cancel();
                    this.publishing = false;
                    this.handler = new WeakHandler(this);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 5710, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 5710, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // A result from a replaced handler is dropped only while a newer publish runs; when idle,
        // it is still handled.
        if (msg.getTarget() != this.handler && this.publishing) {
            return;
        }
        this.publishing = false;
        // For 24 with the context still there the listener is not called and the saved ids are
        // kept for the retry. If the context is gone, the listener gets the 24 as a failure.
        if (msg.what == 24) {
            if (this.contextRef.get() != null) {
                Context context = this.contextRef.get();
                // Publishing stays false while the login runs, so PublishLoginCallback can start
                // the retry.
                PublishConfig.getLoginHelper().checkLogin(context, new PublishLoginCallback(this));
            } else if (this.listener != null) {
                this.listener.onResult(msg);
            }
        } else {
            if (msg.what == 105) {
                // 105 clears the account session before the listener sees the result.
                this.sessionManager.clearSession();
            }
            if (this.listener != null) {
                this.listener.onResult(msg);
            }
            this.materialId = 0;
            this.materialIds.clear();
            this.videoId = "";
        }
    }

    /**
     * Gets the result message. For thread results obj is a PublishResult; for a failed login retry
     * obj is null.
     */
    public interface OnResultListener {
        void onResult(Message message);
    }

}
