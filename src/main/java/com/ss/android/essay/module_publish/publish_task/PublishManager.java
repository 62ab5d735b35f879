/*
 * Runs one publish at a time and fans its outcome out to registered listeners. startPublish gets a
 * sender from the model-package factory, attaches the shared ManagerListener and starts it; cancel
 * stops that same sender. Every message or result is delivered to all current listeners, after
 * which the set is cleared, so each registration gets at most one callback.
 */
package com.ss.android.essay.module_publish.publish_task;

import android.content.Context;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.PublishInfo;

import java.util.HashSet;
import java.util.Set;

public class PublishManager {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Sender of the latest accepted startPublish; each call replaces it.
     */
    private PublishSender currentSender;
    private Listener defaultListener = new ManagerListener(this);
    /**
     * A HashSet, so adding one listener twice registers it once and delivery order is not fixed.
     */
    private final Set<Listener> listeners = new HashSet();
    private boolean started = false;

    public interface Listener {
        void onMessage(Message message);

        void onResult(boolean z, String str, Message message);
    }

    final void notifyListeners(boolean publishResult, String errorText, Message msg) {
        if (PatchProxy.isSupport(new Object[]{new Byte(publishResult ? (byte) 1 : (byte) 0), errorText, msg}, this, patchRedirect, false, 5661, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(publishResult ? (byte) 1 : (byte) 0), errorText, msg}, this, patchRedirect, false, 5661, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE);
            return;
        }
        // Callbacks must not add or remove listeners, because the set is being iterated and a
        // change would make the loop throw ConcurrentModificationException.
        for (Listener send : this.listeners) {
            send.onResult(publishResult, errorText, msg);
        }
        this.listeners.clear();
    }

    void forwardMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5662, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5662, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        for (Listener send : this.listeners) {
            send.onMessage(msg);
        }
        // Cleared here too, so a listener that gets onMessage does not also get the later onResult
        // unless it is added again.
        this.listeners.clear();
    }

    public void addListener(Listener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, patchRedirect, false, 5663, new Class[]{Listener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, patchRedirect, false, 5663, new Class[]{Listener.class}, Void.TYPE);
        } else {
            this.listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, patchRedirect, false, 5664, new Class[]{Listener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, patchRedirect, false, 5664, new Class[]{Listener.class}, Void.TYPE);
        } else {
            this.listeners.remove(listener);
        }
    }

    public boolean startPublish(Context context, PublishInfo info) {
        if (PatchProxy.isSupport(new Object[]{context, info}, this, patchRedirect, false, 5665, new Class[]{Context.class, PublishInfo.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, info}, this, patchRedirect, false, 5665, new Class[]{Context.class, PublishInfo.class}, Boolean.TYPE)).booleanValue();
        }
        // Reset before validation so that a rejected call leaves cancel as a no-op.
        this.started = false;
        if (info == null || context == null) {
            return false;
        }
        // Fully qualified because the factory class shares this class's simple name; null means no
        // sender fits the info.
        this.currentSender = com.ss.android.essay.module_publish.model.PublishManager.createPublishRequest(context, info);
        if (this.currentSender == null) {
            return false;
        }
        // Attached before start so that a result produced during start still reaches the manager.
        this.currentSender.setListener(this.defaultListener);
        this.started = true;
        this.currentSender.start();
        return true;
    }

    public void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5666, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5666, new Class[0], Void.TYPE);
        } else if (this.started) {
            this.currentSender.stop();
        }
    }
}
