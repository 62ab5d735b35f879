/*
 * Builds and shows the network prompt alert from string resources. The caller's confirm and cancel
 * listeners are wrapped in ConfirmClickListener and CancelClickListener, so each button click also
 * logs an event under "network_change_popup". A "show" event is logged once the dialog is
 * displayed, and the dialog is returned so the caller can dismiss it.
 */
package com.ss.android.ies.live.sdk.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;

public class NetworkDialogs {
    public static ChangeQuickRedirect sPatchRedirect;

    public static Dialog showNetworkDialog(Context context, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        // If a hot patch registered in sPatchRedirect supports this method, it builds and returns
        // the dialog instead.
        if (PatchProxy.isSupport(new Object[]{context, confirmListener, cancelListener}, null, sPatchRedirect, true, 7465, new Class[]{Context.class, DialogInterface.OnClickListener.class,
                DialogInterface.OnClickListener.class}, Dialog.class)) {
            return (Dialog) PatchProxy.accessDispatch(new Object[]{context, confirmListener, cancelListener}, null, sPatchRedirect, true, 7465, new Class[]{Context.class, DialogInterface.OnClickListener.class,
                    DialogInterface.OnClickListener.class}, Dialog.class);
        }
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.setTitle(R.string.live_title)
                .setMessage(R.string.live_network_promote)
                .setPositiveButton(R.string.live_network_dialog_open, new ConfirmClickListener(confirmListener, context))
                .setNegativeButton(R.string.live_network_dialog_cancel, new CancelClickListener(cancelListener, context))
                .create();
        // Outside touches cannot dismiss the dialog. The back key can still cancel it, and then
        // neither wrapped listener runs and no confirm or cancel event is logged.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Logged after show(), so each call logs one "show" event per dialog it displays.
        LiveSDKContext.inst().getMobClick().onEvent(context, "network_change_popup", "show");
        return dialog;
    }
}
