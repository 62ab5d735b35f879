package com.ss.android.essay.base.user;

import android.view.View;

/** The description row: opens the description editor on the current description. */
public class DescClickListener implements View.OnClickListener {
    final AccountSettingFragment fragment;

    DescClickListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.trackEvent("edit_description");
        fragment.showDescModifyDialog(false, fragment.accountManager.getDescription(), null);
    }
}
