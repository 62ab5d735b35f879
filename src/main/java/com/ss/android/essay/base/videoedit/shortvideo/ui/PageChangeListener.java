package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.support.v4.view.ViewPager;

import com.ss.android.common.lib.MobClickCombiner;

/** The music chooser's tab changes, counted as the tab the user turned to. */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final ChooseMusicActivity activity;

    PageChangeListener(ChooseMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        MobClickCombiner.onEvent(activity, "choose_music", position == 0 ? "baidu" : "local");
    }
}
