package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.graphics.ColorFilter;
import android.view.View;

/**
 * The multi-image ad of the newer layout (display type TYPE_MULTI_IMAGE_NEW): the same row of
 * three pictures, across the full width of the feed without side margins.
 */
public class AdNewMultiImagePresenter extends AdMultiImagePresenter {

    public AdNewMultiImagePresenter(View rootView, Context context, ColorFilter nightModeFilter, AdClickListener actionListener) {
        super(rootView, context, nightModeFilter, actionListener);
        layoutHelper.setMargins(0, 0);
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
