/*
 * Runs one publish upload at a time and passes its outcome to every registered callback. start
 * builds the task for the given publish parameters, attaches taskCallback to it and resumes it.
 * The task later reports through taskCallback, which forwards success or failure to every listener
 * and then empties the listener set. cancel stops the current task only if the last start
 * succeeded.
 */
package com.ss.android.essay.module_publish.upload;

import android.content.Context;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_publish.queue.PublishManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UploadManager {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The task created by the last start; cancel stops it only while started is true.
     */
    private UploadTask currentTask;
    /**
     * Attached to each task that start builds; each of its two methods forwards to the matching
     * notify method.
     */
    private Callback taskCallback = new Callback() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5642, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5642, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            notifySuccess(msg);
        }

        @Override
        public void onFailure(boolean shouldRetry, String errorMessage, Message msg) {
            if (PatchProxy.isSupport(new Object[]{new Byte(shouldRetry ? (byte) 1 : (byte) 0), errorMessage, msg}, this, patchRedirect, false, 5643, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Byte(shouldRetry ? (byte) 1 : (byte) 0), errorMessage, msg}, this, patchRedirect, false, 5643, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE);
                return;
            }
            notifyFailure(shouldRetry, errorMessage, msg);
        }
    };
    /**
     * A set, so adding the same callback twice registers it once, and the order in which listeners
     * are called is not fixed.
     */
    private final Set<Callback> listeners = new HashSet<>();
    /**
     * Set to true only after start has a task with its callback attached, and reset to false when
     * the next start begins.
     */
    private boolean started = false;

    private void notifyFailure(boolean shouldRetry, String errorMessage, Message msg) {
        if (PatchProxy.isSupport(new Object[]{new Byte(shouldRetry ? (byte) 1 : (byte) 0), errorMessage, msg}, this, patchRedirect, false, 5590, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(shouldRetry ? (byte) 1 : (byte) 0), errorMessage, msg}, this, patchRedirect, false, 5590, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE);
            return;
        }
        // Each listener gets the result once and the set is then cleared, so a caller must add its
        // listener again to hear about the next upload.
        Iterator<Callback> iterator = listeners.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            iterator.next().onFailure(shouldRetry, errorMessage, msg);
        }
        listeners.clear();
    }

    private void notifySuccess(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 5591, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 5591, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Same one-shot delivery as notifyFailure: every listener is called, then all are removed.
        Iterator<Callback> iterator = listeners.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }

            iterator.next().onMessage(message);
        }
        listeners.clear();
    }

    public void addListener(Callback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, patchRedirect, false, 5592, new Class[]{Callback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, patchRedirect, false, 5592, new Class[]{Callback.class}, Void.TYPE);
        } else {
            listeners.add(callback);
        }
    }

    public void removeListener(Callback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, patchRedirect, false, 5593, new Class[]{Callback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, patchRedirect, false, 5593, new Class[]{Callback.class}, Void.TYPE);
        } else {
            listeners.remove(callback);
        }
    }

    /**
     * Returns false without a task when either argument is null or PublishManager.createController
     * returns null. The callback is set before resume, so a result the task reports at once still
     * reaches the listeners.
     */
    public boolean start(Context context, com.ss.android.essay.mi_publish.UploadTask publishParams) {
        if (PatchProxy.isSupport(new Object[]{context, publishParams}, this, patchRedirect, false, 5594, new Class[]{Context.class, com.ss.android.essay.mi_publish.UploadTask.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, publishParams}, this, patchRedirect, false, 5594, new Class[]{Context.class, com.ss.android.essay.mi_publish.UploadTask.class}, Boolean.TYPE)).booleanValue();
        }
        // Reset first, so a failed start leaves cancel with nothing to stop.
        started = false;
        if (publishParams == null || context == null) return started;
        this.currentTask = PublishManager.createController(context, publishParams);
        if (this.currentTask == null) return started;
        this.currentTask.setCallback(this.taskCallback);
        started = true;
        this.currentTask.resume();
        return started;
    }

    /**
     * Calls stop on the current task only after a successful start; started is not cleared when
     * the task finishes, so it stays true until the next start.
     */
    public void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5595, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5595, new Class[0], Void.TYPE);
        } else if (started) {
            this.currentTask.stop();
        }
    }

    /**
     * onMessage carries a successful result. onFailure carries whether a retry is allowed, an
     * error message and the failing Message, which can be null.
     */
    public interface Callback {
        void onMessage(Message message);

        void onFailure(boolean shouldRetry, String errorMessage, Message msg);
    }
}
