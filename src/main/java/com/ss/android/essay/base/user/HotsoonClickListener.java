package com.ss.android.essay.base.user;

import android.view.View;

/** The live name row: opens the name editor for the live (hotsoon) name. */
public class HotsoonClickListener implements View.OnClickListener {
    final AccountSettingFragment fragment;

    HotsoonClickListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showNameModifyDialog(false, null, true);
    }
}
