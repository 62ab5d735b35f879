/*
 * Implements PublishLauncher by showing an AntiSpamDialog built with the caller's context and
 * login listener, unless a Robust patch takes over. Nothing is published here; any follow-up
 * depends on the listener the dialog receives.
 */
package com.ss.android.essay.base.publish;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.base.spam.AntiSpamDialog;
import com.ss.android.essay.mi_publish.PublishLauncher;

public class SpamDialogDelegate implements PublishLauncher {
    public static ChangeQuickRedirect changeRedirect;

    @Override
    public void launchPublish(Context context, LoginResultListener loginResultListener) {
        if (PatchProxy.isSupport(new Object[]{context, loginResultListener}, this, changeRedirect, false, 2496, new Class[]{Context.class, LoginResultListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, loginResultListener}, this, changeRedirect, false, 2496, new Class[]{Context.class, LoginResultListener.class}, Void.TYPE);
        } else {
            // The dialog is shown immediately, so the given context must be able to host a dialog.
            new AntiSpamDialog(context, loginResultListener).show();
        }
    }
}
