package com.ss.android.essay.base.widget;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.ss.android.essay.base.R;

/**
 * Follows the load of one large image: when it is in (or has failed) the page's progress bar
 * goes, and once loaded the dialog's save button, disabled while loading, works again.
 */
public class ImageFetchListener extends BaseControllerListener<Object> {
    final LargeImageDialog.LargeImagePagerAdapter adapter;
    final LargeImageDialog.ImageViewHolder holder;

    ImageFetchListener(LargeImageDialog.LargeImagePagerAdapter adapter, LargeImageDialog.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        holder.progressBar.setVisibility(View.GONE);
        View save = holder.rootView != null ? holder.rootView.getRootView().findViewById(R.id.save_textview) : null;
        if (save != null && !save.isEnabled()) {
            save.setEnabled(true);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        holder.progressBar.setVisibility(View.GONE);
    }
}
