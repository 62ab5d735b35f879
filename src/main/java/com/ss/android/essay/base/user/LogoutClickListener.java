/*
 * Passes a tap on the log-out button to the account fragment, which shows its confirmation dialog
 * instead of logging out at once.
 */
package com.ss.android.essay.base.user;

import android.view.View;

/** The log-out button: asks first. */
public class LogoutClickListener implements View.OnClickListener {
    final AccountSettingFragment fragment;

    LogoutClickListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLogoutDialog();
    }
}
