package com.ss.android.essay.base.user;

import android.view.View;

/** The essay id row (only wired while the id may change): opens the id editor. */
public class EssayIdClickListener implements View.OnClickListener {
    final AccountSettingFragment fragment;

    EssayIdClickListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showEssayIdModifyDialog();
    }
}
