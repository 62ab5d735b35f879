package com.ss.android.essay.base.user;

import android.view.View;

/** The avatar row: offers camera or gallery for a new avatar (the upload follows the pick). */
public class HeadClickListener implements View.OnClickListener {
    final AccountSettingFragment fragment;

    HeadClickListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.trackEvent("edit_avatar");
        fragment.platformBinder.showPickDialog();
    }
}
