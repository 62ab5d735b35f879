package com.ss.android.essay.base.user;

import android.view.View;

/** The name row: opens the name editor (not a retry, no error, the user name). */
public class NameClickListener implements View.OnClickListener {
    final AccountSettingFragment fragment;

    NameClickListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.trackEvent("edit_name");
        fragment.showNameModifyDialog(false, null, false);
    }
}
