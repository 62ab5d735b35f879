/*
 * When the attached dialog button is clicked, logs the event login_dup_alert_close under xiangping
 * through the shared AppLogProxy service. The click does nothing else.
 */
package com.ss.android.essay.base.app;

import android.app.Activity;
import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class LoginDupCloseListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final Activity activity;

    LoginDupCloseListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 469, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 469, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            // The call goes through the proxy, so when no IAppLogService is registered the event
            // is dropped without an error.
            AppLogProxy.getInstance().onEvent(this.activity, "xiangping", "login_dup_alert_close");
        }
    }
}
