/*
 * On save, finds the account fragment and any open editor by their fragment tags. The text editor,
 * or else the gender editor, stores its value into the account fragment. The editors are hidden
 * only when that save reports success.
 */
package com.ss.android.essay.base.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * The account screen's save button while an editor is open: the open editor hands its value to
 * the account fragment, then the editors close.
 */
public class SaveClickListener implements View.OnClickListener {
    final EssayAccountActivity activity;
    final FragmentManager fragmentManager;

    SaveClickListener(EssayAccountActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(View v) {
        Fragment account = fragmentManager.findFragmentByTag("account_fragment");
        // Without the account fragment there is nowhere to save into, so nothing happens and the
        // editors stay open.
        if (!(account instanceof AccountSettingFragment)) {
            return;
        }
        AccountSettingFragment accountFragment = (AccountSettingFragment) account;
        Fragment text = fragmentManager.findFragmentByTag("change_text");
        Fragment gender = fragmentManager.findFragmentByTag("change_gender");
        boolean saved = false;
        // The text editor is checked first, so if both tags are present only the text editor
        // saves.
        if (text instanceof ChangeTextFragment) {
            saved = ((ChangeTextFragment) text).save(accountFragment);
        } else if (gender instanceof ChangeGenderFragment) {
            saved = ((ChangeGenderFragment) gender).save(accountFragment);
        }
        // A false save, or no editor found at all, leaves the editors open.
        if (saved) {
            activity.hideChangeFragments();
        }
    }
}
