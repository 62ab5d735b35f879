/*
 * Runnable that calls enableAllPushTypes on the PushManager and Context it was built with. If
 * PatchProxy reports a patch for run, the call goes to the patch instead. Both fields are final
 * and set once in the constructor.
 */
package com.ss.android.newmedia.message;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ManagerStartRunnable implements Runnable {

    public static ChangeQuickRedirect patchRedirect;
    final PushManager pushManager;
    final Context context;

    ManagerStartRunnable(PushManager pushManager, Context context) {
        this.pushManager = pushManager;
        this.context = context;
    }

    @Override public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 34, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 34, new Class[0], Void.TYPE);
        } else {
            pushManager.enableAllPushTypes(context);
        }
    }
}
