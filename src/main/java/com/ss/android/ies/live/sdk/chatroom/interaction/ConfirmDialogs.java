/*
 * Builds and shows a two-button confirmation dialog in one static call, with the caller supplying
 * the handler for each button.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;

public class ConfirmDialogs {
    public static ChangeQuickRedirect patchRedirect;
    public static void showConfirmDialog(final Context context, final int messageId, final DialogInterface.OnClickListener positive, final DialogInterface.OnClickListener negative) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(messageId), positive, negative}, null, patchRedirect, true, 7912, new Class[]{Context.class, Integer.TYPE, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(messageId), positive, negative}, null, patchRedirect, true, 7912, new Class[]{Context.class, Integer.TYPE, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class}, Void.TYPE);
            return;
        }
        // messageId becomes the dialog's title, not its body text. The dialog is cancelable, so
        // back or an outside tap closes it without calling either listener. Cancel runs negative
        // and Confirm runs positive, and AlertDialog dismisses itself after either button.
        new AlertDialog.Builder(context).setCancelable(true).setTitle(messageId).setNegativeButton(R.string.cancel, negative).setPositiveButton(R.string.confirm, positive).show();
    }
}
