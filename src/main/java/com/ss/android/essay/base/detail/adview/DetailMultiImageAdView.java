/*
 * Presents a multi-image ad across the full width of a detail page. It follows the same bound,
 * inflate-once and hide pattern as the single-image view. bind hides everything unless it is bound
 * and the ad allows a picture. Otherwise it configures layoutHelper's size and margins for the
 * detail style, sets the ad label, and only then delegates to the base presenter.
 */
package com.ss.android.essay.base.detail.adview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.view.View;
import android.view.ViewStub;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdClickListener;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdMultiImagePresenter;
import com.ss.android.essay.base.feed.data.EssayAd;

public class DetailMultiImageAdView extends AdMultiImagePresenter {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Guards inflateView and bind; cleared by hide so the next inflateView runs the base inflation
     * again.
     */
    private boolean bound;

    public DetailMultiImageAdView(View rootView, Context context, ColorFilter nightModeFilter, AdClickListener actionListener) {
        super(rootView, context, nightModeFilter, actionListener);
    }

    @Override
    public void inflateView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2539, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2539, new Class[0], Void.TYPE);
            return;
        }
        // The stub is inflated only on the first pass; later passes reuse the layout already
        // stored in rootView.
        if (!bound) {
            bound = true;
            if (rootView instanceof ViewStub) {
                rootView = ((ViewStub) rootView).inflate();
            }
            rootView.setVisibility(View.VISIBLE);
            super.inflateView();
        }
    }

    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2540, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2540, new Class[0], Void.TYPE);
            return;
        }
        bound = false;
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void bind(EssayAd ad) {
        if (PatchProxy.isSupport(new Object[]{ad}, this, patchRedirect, false, 2541, new Class[]{EssayAd.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ad}, this, patchRedirect, false, 2541, new Class[]{EssayAd.class},
                    Void.TYPE);
            return;
        }
        // Returns before any sizing or base binding, leaving the root hidden.
        if (!bound || ad.mShowPicture == false) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        // Taken from the system display metrics in pixels, not from the view's own context.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int margin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.detail_left_right_margin);
        int imageViewMarginLeft =
                rootView.getContext().getResources().getDimensionPixelSize(R.dimen.ad_detail_margin_left);
        int itemMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.multi_image_view_holder);

        // Normal style passes the full screen width with a zero second size and uses the page
        // margin and item gap as margins. Other styles drop the margins and subtract one page
        // margin and the image left margin from the width. Example: 1080 - 30 - 20 = 1030, with
        // the item gap passed as the second size value.
        if (ad.mDetailAdStyle == EssayAd.STYLE_DETAIL_NORMAL) {
            layoutHelper.setSize(screenWidth, 0);
            layoutHelper.setMargins(margin, itemMargin);
        } else {
            layoutHelper.setMargins(0, 0);
            layoutHelper.setSize(screenWidth - margin - imageViewMarginLeft, itemMargin);
        }
        // The ad label is hidden for the new-tag style and shown for every other style.
        View labelView = rootView.findViewById(R.id.ad_label);
        if (labelView != null) {
            if (ad.mDetailAdStyle == EssayAd.STYLE_DETAIL_NEW_TAG) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
            }
        }
        // Called last, after layoutHelper and the label have been set up for this ad.
        super.bind(ad);
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
