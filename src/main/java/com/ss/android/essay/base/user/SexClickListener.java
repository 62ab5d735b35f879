package com.ss.android.essay.base.user;

import android.view.View;

/** The gender row: opens the gender picker on the current gender. */
public class SexClickListener implements View.OnClickListener {
    final AccountSettingFragment fragment;

    SexClickListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.trackEvent("edit_gender");
        fragment.modifySex(fragment.accountManager.getGender());
    }
}
