/*
 * Passes the log-out dialog's confirm click to the account fragment's logout; the button index is
 * not checked, so any dialog button this is set on logs out.
 */
package com.ss.android.essay.base.user;

import android.content.DialogInterface;

/** The log-out dialog's confirm button: logs out. */
public class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final AccountSettingFragment fragment;

    LogoutConfirmListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.logout();
    }
}
