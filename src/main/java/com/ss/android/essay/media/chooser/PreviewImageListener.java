/*
 * A Fresco listener bound to one preview page that hands the final decoded image's width and
 * height to that page's PhotoDraweeView.
 */
package com.ss.android.essay.media.chooser;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ss.android.image.photodraweeview.PhotoDraweeView;

public class PreviewImageListener extends BaseControllerListener<ImageInfo> {
    final MediaPreviewAdapter adapter;
    final PhotoDraweeView view;

    PreviewImageListener(MediaPreviewAdapter adapter, PhotoDraweeView view) {
        this.adapter = adapter;
        this.view = view;
    }

    /**
     * Only the final image is handled; intermediate and failed loads keep BaseControllerListener's
     * no-op behaviour.
     */
    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
        //pass the loaded image size to the view
        view.update(imageInfo.getWidth(), imageInfo.getHeight());
    }
}
