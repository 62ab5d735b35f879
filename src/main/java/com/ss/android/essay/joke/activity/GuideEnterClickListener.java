package com.ss.android.essay.joke.activity;

import android.content.Context;
import android.view.View;

/**
 * The last intro page: a tap on it opens the main screen. The page view was inflated with the
 * GuideActivity, so its context is that activity.
 */
public class GuideEnterClickListener implements View.OnClickListener {
    final GuideActivity.GuidePagerAdapter adapter;

    GuideEnterClickListener(GuideActivity.GuidePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (context instanceof GuideActivity) {
            ((GuideActivity) context).jumpToMain();
        }
    }
}
