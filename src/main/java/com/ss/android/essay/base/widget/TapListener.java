package com.ss.android.essay.base.widget;

import android.view.View;
import android.view.ViewParent;

import com.ss.android.image.photodraweeview.OnViewTapListener;

/**
 * A single tap on a large image acts as a tap on the pager that holds it (PagerClickListener
 * closes the dialog).
 */
public class TapListener implements OnViewTapListener {
    final LargeImageDialog.LargeImagePagerAdapter adapter;

    TapListener(LargeImageDialog.LargeImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        ViewParent parent = view != null ? view.getParent() : null;
        while (parent != null && !(parent instanceof MultiTouchViewPager)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((MultiTouchViewPager) parent).performClick();
        }
    }
}
