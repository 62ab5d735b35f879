package com.ss.android.essay.base.user;

import android.view.View;

/** A platform row (its tag is the platform's index): binds it, or asks to unbind it. */
public class PlatformClickListener implements View.OnClickListener {
    final AccountSettingFragment fragment;

    PlatformClickListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onPlatformClick(v);
    }
}
