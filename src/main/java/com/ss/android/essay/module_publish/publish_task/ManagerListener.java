/*
 * Relays one sender's callbacks to the PublishManager that created it: onMessage goes to
 * forwardMessage and onResult to notifyListeners, which pass both on unchanged to whatever
 * listeners are registered there.
 */
package com.ss.android.essay.module_publish.publish_task;

import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ManagerListener implements PublishManager.Listener {
    public static ChangeQuickRedirect patchRedirect;
    final PublishManager manager;

    /**
     * Built once per manager as its defaultListener and attached to every sender that manager
     * starts.
     */
    ManagerListener(PublishManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5659, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5659, new Class[]{Message.class}, Void.TYPE);
        } else {
            this.manager.forwardMessage(msg);
        }
    }

    @Override
    public void onResult(boolean publishResult, String errMsg, Message msg) {
        if (PatchProxy.isSupport(new Object[]{new Byte(publishResult ? (byte) 1 : (byte) 0), errMsg, msg}, this, patchRedirect, false, 5660, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(publishResult ? (byte) 1 : (byte) 0), errMsg, msg}, this, patchRedirect, false, 5660, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE);
        } else {
            this.manager.notifyListeners(publishResult, errMsg, msg);
        }
    }
}
