package com.ss.android.essay.base.widget;

import android.support.v4.view.ViewPager;

/**
 * Follows the large-image pager: the page shown becomes the dialog's current one (page number,
 * the image that save and share act on).
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    final LargeImageDialog dialog;

    PageChangeListener(LargeImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        dialog.setCurrentPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
