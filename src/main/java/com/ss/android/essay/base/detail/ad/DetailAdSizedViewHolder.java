/*
 * Detail-page version of AdImageViewHolder that lazily inflates imageRoot from a ViewStub and
 * sizes the ad image according to its detail style before the parent binds it. initImageView()
 * must run first, because bindAd() is skipped while the inflated flag is false; hide() clears the
 * flag again. bindAd() writes size and margins into the inherited sizeHelper, shows or hides the
 * ad label, and only then calls super.bindAd().
 */
package com.ss.android.essay.base.detail.ad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.view.View;
import android.view.ViewStub;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdImageViewHolder;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdViewCallback;
import com.ss.android.essay.base.feed.data.EssayAd;

public class DetailAdSizedViewHolder extends AdImageViewHolder {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * True between initImageView() and hide(); bindAd() does nothing while it is false.
     */
    private boolean inflated;

    public DetailAdSizedViewHolder(View source, Context context, ColorFilter defaultFilter, AdViewCallback listener) {
        super(source, context, defaultFilter, listener);
    }

    @Override
    public void initImageView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 691, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 691, new Class[0], Void.TYPE);
        } else if (!this.inflated) {
            this.inflated = true;
            // Inflation happens once; on later calls imageRoot is already the inflated view and is
            // only made visible.
            if (this.imageRoot instanceof ViewStub) {
                this.imageRoot = ((ViewStub) this.imageRoot).inflate();
            }
            this.imageRoot.setVisibility(View.VISIBLE);
            super.initImageView();
        }
    }

    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 692, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 692, new Class[0], Void.TYPE);
            return;
        }
        // Only hides imageRoot; the next initImageView() shows it and reruns the parent setup.
        this.inflated = false;
        this.imageRoot.setVisibility(View.GONE);
    }

    @Override
    public void bindAd(EssayAd essayAd) {
        if (PatchProxy.isSupport(new Object[]{essayAd}, this, quickRedirect, false, 693, new Class[]{EssayAd.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essayAd}, this, quickRedirect, false, 693, new Class[]{EssayAd.class}, Void.TYPE);
        } else if (this.inflated) {
            // Resources.getSystem() gives the full device width, not the width of any parent view.
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int sideMargin = this.imageRoot.getContext().getResources().getDimensionPixelSize(R.dimen.detail_left_right_margin);
            int adMarginLeft = this.imageRoot.getContext().getResources().getDimensionPixelSize(R.dimen.ad_detail_margin_left);
            int imageHeight = this.imageRoot.getContext().getResources().getDimensionPixelSize(R.dimen.multi_image_view_holder);
            // Normal style passes the full screen width with height 0, and the side margin and
            // image height to setMargin. Other styles clear the margins and use a fixed size;
            // example: a 1080 px screen with a 30 px side margin and a 20 px ad margin gives 1080
            // - 30 - 20 = 1030 px wide by imageHeight.
            if (essayAd.mDetailAdStyle == EssayAd.STYLE_DETAIL_NORMAL) {
                this.sizeHelper.setSize(screenWidth, 0);
                this.sizeHelper.setMargin(sideMargin, imageHeight);
            } else {
                this.sizeHelper.setMargin(0, 0);
                this.sizeHelper.setSize(screenWidth - sideMargin - adMarginLeft, imageHeight);
            }
            View adLabel = this.imageRoot.findViewById(R.id.ad_label);
            if (adLabel != null) {
                // As in the label holder, only STYLE_DETAIL_NEW_TAG hides the label.
                if (essayAd.mDetailAdStyle == EssayAd.STYLE_DETAIL_NEW_TAG) {
                    adLabel.setVisibility(View.GONE);
                } else {
                    adLabel.setVisibility(View.VISIBLE);
                }
            }
            super.bindAd(essayAd);
        }
    }

    @Override
    public boolean isInDetail() {
        return true;
    }
}
