/*
 * Keeps the preview fragment's selection controls in step with the pager by looking up the media
 * on each newly selected page; scroll progress and state are ignored.
 */
package com.ss.android.essay.media.chooser;

import android.support.v4.view.ViewPager;

public class PreviewPageListener implements ViewPager.OnPageChangeListener {
    final MediaPreviewFragment fragment;

    PreviewPageListener(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This is null for a position past the adapter's list, and it is passed on unchanged.
        MediaModel media = fragment.previewAdapter.getMedia(position);
        fragment.updateSelectionUi(media);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
