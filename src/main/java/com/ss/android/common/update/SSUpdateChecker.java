/*
 * Implements UpdateChecker by forwarding the three update queries and the update request to the
 * UpdateManager singleton, which the constructor fetches once. Each method first asks PatchProxy
 * whether it supports the call. If it does, the call is dispatched through PatchProxy with the
 * method's arguments, and that result replaces the manager call.
 */
package com.ss.android.common.update;

import android.content.Context;

import com.bytedance.ies.common.update.UpdateManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SSUpdateChecker implements UpdateChecker {
    public static ChangeQuickRedirect changeQuickRedirect;
    private UpdateManager manager;

    public SSUpdateChecker(){
        manager = UpdateManager.getInstance();
    }

    @Override
    public boolean isUpdateEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7442, new Class[0], Boolean.TYPE)) {
            // The dispatch returns a boxed Boolean, which is unboxed to the primitive result.
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7442, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return manager.isUpdateEnabled();
    }

    @Override
    public boolean isSilentUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7443, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7443, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return manager.isSilentUpdate();
    }

    @Override
    public boolean isForceUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7444, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7444, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return manager.isForceUpdate();
    }

    @Override
    public void update(Context context, String path, String uiType) {
        if (PatchProxy.isSupport(new Object[]{context, path, uiType}, this, changeQuickRedirect, false, 7445, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, path, uiType}, this, changeQuickRedirect, false, 7445, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            // The early return keeps the manager from also starting an update after PatchProxy has
            // handled the call.
            return;
        }
        // context, path and uiType are passed unchanged to the manager.
        manager.startUpdate(context, path, uiType);
    }
}
