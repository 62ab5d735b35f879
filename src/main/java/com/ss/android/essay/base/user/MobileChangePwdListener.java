/*
 * Keeps the account fragment and the bound mobile's material, so that a tap opens the
 * change-password dialog for that account name.
 */
package com.ss.android.essay.base.user;

import android.view.View;

import com.ss.android.essay.base.mobile.MobileFlowHelper;
import com.ss.android.sdk.data.SelectedMaterial;

/** The bound mobile's "change password" row: starts the change-password flow for that number. */
public class MobileChangePwdListener implements View.OnClickListener {
    final AccountSettingFragment fragment;
    final SelectedMaterial material;

    MobileChangePwdListener(AccountSettingFragment fragment, SelectedMaterial material) {
        this.fragment = fragment;
        this.material = material;
    }

    @Override
    public void onClick(View v) {
        // A fragment that is not attached to an activity gives null here, and the dialog needs an
        // activity, so the tap is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        MobileFlowHelper.showChangePasswordDialog(fragment.getActivity(), material.accountName);
    }
}
