/*
 * Wraps the caller's negative-button listener for the network prompt dialog. A click first runs
 * the wrapped listener, if one was given, then logs a "cancel" event under "network_change_popup"
 * through the SDK's event reporter. NetworkDialogs creates one per dialog and passes the context
 * that the event report needs.
 */
package com.ss.android.ies.live.sdk.app;

import android.content.Context;
import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect sPatchRedirect;
    final DialogInterface.OnClickListener listener;
    final Context context;

    CancelClickListener(final DialogInterface.OnClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // If a hot patch registered in sPatchRedirect supports this method, the patched code runs
        // and the original body is skipped.
        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(which)}, this, sPatchRedirect, false, 7369, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(which)}, this, sPatchRedirect, false, 7369, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // A null listener is allowed, and the cancel event is still logged.
        if (listener != null) {
            listener.onClick(dialogInterface, which);
        }
        LiveSDKContext.inst().getMobClick().onEvent(context, "network_change_popup", "cancel");
    }
}
