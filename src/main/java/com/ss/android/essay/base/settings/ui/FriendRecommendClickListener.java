package com.ss.android.essay.base.settings.ui;

import android.view.View;

/**
 * Settings row "recommend to friends": hands the app's recommendation text to the system share
 * chooser, through the fragment's settingsPresenter.
 */
public class FriendRecommendClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    FriendRecommendClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.settingsPresenter.shareApp();
    }
}
