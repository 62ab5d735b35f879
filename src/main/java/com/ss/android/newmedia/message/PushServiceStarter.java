/*
 * Starts the push service when the push manager asks for it. It prefers a starter registered in
 * PushHooks and otherwise starts the MessageHandler service directly. A Robust patch, when
 * present, replaces the whole method.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ies.common.push.manager.callback.PushServiceCallback;
import com.bytedance.ies.uikit.base.PushHooks;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PushServiceStarter implements PushServiceCallback {
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public void startPushService(Context context) {

        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 142, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 142, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        try {
            PushHooks.PushStarter pushStarter = PushHooks.getPushStarter();
            if (pushStarter != null) {
                pushStarter.startPush(context);
            } else {
                // The service class is loaded by name at runtime, so renaming or removing
                // MessageHandler shows up only as a ClassNotFoundException, which the catch
                // prints.
                context.startService(new Intent(context, Class.forName("com.ss.android.newmedia.message.MessageHandler")));
            }
        } catch (Throwable e) {
            // Errors are printed and never rethrown, so a failed start does not reach the caller.
            e.printStackTrace();
        }
    }
}
