/*
 * Detail-page version of AdContentViewHolder that inflates its content lazily: contentRoot may
 * start as a ViewStub and is inflated on the first initView(). The inflated flag gates bindAd()
 * and onIdle(), so they do nothing until initView() has run; hide() clears the flag, so the next
 * initView() shows the view again and reruns the parent setup. bindAd() also hides the ad label
 * for the new-tag detail style before the parent binds.
 */
package com.ss.android.essay.base.detail.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdContentViewHolder;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdViewCallback;
import com.ss.android.essay.base.feed.data.EssayAd;

public class DetailAdLabelViewHolder extends AdContentViewHolder {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * True between initView() and hide(); while it is false, bindAd() and onIdle() are skipped.
     */
    private boolean inflated;

    public DetailAdLabelViewHolder(Context ctx, View root, int debugEventPos, AdViewCallback listener) {
        super(ctx, root, debugEventPos, listener);
    }

    @Override
    public void initView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 687, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 687, new Class[0], Void.TYPE);
        } else if (!this.inflated) {
            this.inflated = true;
            // A ViewStub can be inflated only once; after that contentRoot holds the inflated
            // view, so later calls skip this branch and only make it visible.
            if (this.contentRoot instanceof ViewStub) {
                this.contentRoot = ((ViewStub) this.contentRoot).inflate();
            }
            this.contentRoot.setVisibility(View.VISIBLE);
            // The parent setup runs after the swap, so at that point contentRoot already refers to
            // the inflated view.
            super.initView();
        }
    }

    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 688, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 688, new Class[0], Void.TYPE);
            return;
        }
        // Only hides the view; the inflated view is kept, and a later initView() makes it visible
        // again.
        this.inflated = false;
        this.contentRoot.setVisibility(View.GONE);
    }

    @Override
    public void bindAd(EssayAd essayAd) {
        if (PatchProxy.isSupport(new Object[]{essayAd}, this, quickRedirect, false, 689, new Class[]{EssayAd.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essayAd}, this, quickRedirect, false, 689, new Class[]{EssayAd.class}, Void.TYPE);
        } else if (this.inflated) {
            View adLabel = this.contentRoot.findViewById(R.id.ad_label);
            if (adLabel != null) {
                // The label is visible for every style except STYLE_DETAIL_NEW_TAG.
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
    public void onIdle() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 690, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 690, new Class[0], Void.TYPE);
        } else if (this.inflated) {
            super.onIdle();
        }
    }

    @Override
    public boolean isDetailPage() {
        return true;
    }
}
