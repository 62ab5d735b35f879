package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.data.EssayAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The three pictures of a multi-image ad, side by side in one row. The row's width and the gaps
 * are set through layoutHelper; the night-mode filter darkens the pictures; a tap opens the ad.
 */
public class AdMultiImagePresenter {
    public static final int MAX_IMAGES = 3;

    protected final Context context;
    protected View rootView;
    protected final ColorFilter nightModeFilter;
    protected final AdClickListener actionListener;
    protected final LayoutHelper layoutHelper = new LayoutHelper();
    protected final List<SimpleDraweeView> imageViews = new ArrayList<SimpleDraweeView>();
    private ViewGroup container;

    /** Works out the width of one picture from the row width, the side margins and the gap. */
    public static class LayoutHelper {
        int width;
        int spacing;
        int sideMargin;

        public void setSize(int width, int spacing) {
            this.width = width;
            this.spacing = spacing;
        }

        public void setMargins(int sideMargin, int spacing) {
            this.sideMargin = sideMargin;
            this.spacing = spacing;
        }

        public int itemWidth() {
            int usable = width - 2 * sideMargin - (MAX_IMAGES - 1) * spacing;
            return usable > 0 ? usable / MAX_IMAGES : 0;
        }
    }

    public AdMultiImagePresenter(View rootView, Context context, ColorFilter nightModeFilter, AdClickListener actionListener) {
        this.rootView = rootView;
        this.context = context;
        this.nightModeFilter = nightModeFilter;
        this.actionListener = actionListener;
        if (context != null) {
            layoutHelper.setSize(context.getResources().getDisplayMetrics().widthPixels, 0);
        }
    }

    /** Finds (or builds) the row of pictures under the root view; subclasses inflate a stub first. */
    public void inflateView() {
        if (container != null || rootView == null) {
            return;
        }
        View grid = rootView.findViewById(R.id.ad_image_grid);
        if (grid instanceof ViewGroup) {
            container = (ViewGroup) grid;
        } else if (rootView instanceof ViewGroup) {
            container = (ViewGroup) rootView;
        } else {
            return;
        }
        for (int i = 0; i < MAX_IMAGES; i++) {
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            container.addView(image, new LinearLayout.LayoutParams(0, 0));
            imageViews.add(image);
        }
        rootView.setOnClickListener(actionListener);
    }

    /** Shows the first three pictures of the ad, or hides the part for no ad or too few pictures. */
    public void bind(EssayAd ad) {
        if (ad == null || ad.mAdImageList == null || ad.mAdImageList.size() < MAX_IMAGES) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            return;
        }
        inflateView();
        rootView.setVisibility(View.VISIBLE);
        int itemWidth = layoutHelper.itemWidth();
        for (int i = 0; i < imageViews.size(); i++) {
            SimpleDraweeView image = imageViews.get(i);
            EssayAd.AdImage adImage = ad.mAdImageList.get(i);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = itemWidth;
            params.height = adImage.width > 0 && adImage.height > 0 ? itemWidth * adImage.height / adImage.width : itemWidth;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = i == 0 ? layoutHelper.sideMargin : layoutHelper.spacing;
            }
            image.setLayoutParams(params);
            image.setColorFilter(nightModeFilter);
            if (!TextUtils.isEmpty(adImage.url)) {
                image.setImageURI(Uri.parse(adImage.url));
            }
        }
    }

    /** A full-width part keeps the size its layout gives it. */
    public boolean isFullWidth() {
        return false;
    }
}
