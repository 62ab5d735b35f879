/*
 * Handles both buttons of the change-password confirmation that
 * MobileFlowHelper.showChangePasswordDialog builds, with one instance serving as both the positive
 * and the negative listener. It holds the Activity and the number the dialog names, so the
 * positive choice can start the SMS password flow for that number.
 */
package com.ss.android.essay.base.mobile;

import android.app.Activity;
import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ChangePasswordListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;

    final Activity activity;
    final String mobile;

    ChangePasswordListener(Activity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 3082, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 3082, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            // The flow starts before the dialog closes. Any other button value, such as neutral,
            // falls through and does nothing here.
            MobileFlowHelper.requestChangePassword(this.activity, this.mobile);
            dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        }
    }
}
