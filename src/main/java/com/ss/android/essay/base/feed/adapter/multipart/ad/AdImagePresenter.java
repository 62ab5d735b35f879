package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.data.EssayAd;

/**
 * The picture of an image ad (a still picture or a GIF). The picture is looked up on first use,
 * sized from the ad's width and height, and opens the ad when tapped. A GIF only moves between
 * startImageAnimation() and stopImageAnimation().
 */
public class AdImagePresenter {
    protected final Context context;
    protected View rootView;
    protected SimpleDraweeView imageView;
    protected final int imageFlag;
    protected final AdClickListener actionListener;
    private EssayAd ad;

    public AdImagePresenter(Context context, View rootView, int imageFlag, AdClickListener actionListener) {
        this.context = context;
        this.rootView = rootView;
        this.imageFlag = imageFlag;
        this.actionListener = actionListener;
    }

    /** Finds the picture under the root view; subclasses first inflate a stub. */
    public void inflateView() {
        if (imageView == null && rootView != null) {
            imageView = (SimpleDraweeView) rootView.findViewById(R.id.ad_image);
            rootView.setOnClickListener(actionListener);
        }
    }

    /** Shows the ad's picture, or hides the part for no ad or an ad without a picture. */
    public void bind(EssayAd ad) {
        this.ad = ad;
        if (ad == null || !hasPicture(ad)) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            return;
        }
        inflateView();
        rootView.setVisibility(View.VISIBLE);
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        if (!isFullWidth() && ad.mAdImageWidth > 0 && ad.mAdImageHeight > 0 && rootView.getWidth() > 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = rootView.getWidth();
            params.height = params.width * ad.mAdImageHeight / ad.mAdImageWidth;
            imageView.setLayoutParams(params);
        }
        show();
    }

    /** Loads the bound ad's picture into the view (the GIF does not play yet). */
    public void show() {
        if (ad == null || imageView == null) {
            return;
        }
        String url = !TextUtils.isEmpty(ad.mAdGifImageUrl) ? ad.mAdGifImageUrl : ad.mAdImage;
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(false)
                .setOldController(imageView.getController())
                .build();
        imageView.setController(controller);
    }

    public void startImageAnimation() {
        Animatable animatable = currentAnimatable();
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    public void stopImageAnimation() {
        Animatable animatable = currentAnimatable();
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    /** Lets go of the picture when the row is recycled. */
    public void unbind() {
        stopImageAnimation();
        if (imageView != null) {
            imageView.setController(null);
        }
        ad = null;
    }

    /** A full-width part keeps the size its layout gives it. */
    public boolean isFullWidth() {
        return false;
    }

    private Animatable currentAnimatable() {
        if (imageView == null || imageView.getController() == null) {
            return null;
        }
        return imageView.getController().getAnimatable();
    }

    private static boolean hasPicture(EssayAd ad) {
        return !TextUtils.isEmpty(ad.mAdImage) || !TextUtils.isEmpty(ad.mAdGifImageUrl);
    }
}
