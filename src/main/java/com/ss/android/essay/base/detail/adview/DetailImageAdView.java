/*
 * Presents a single-image ad across the full width of a detail page. inflateView inflates a
 * ViewStub once per bound period. bind hides the whole view unless it is bound and the ad allows a
 * picture; otherwise it sets the label, delegates to the base presenter, and resizes the image for
 * styles other than normal. The size it uses is computed once in the constructor from screen width
 * and dimension resources.
 */
package com.ss.android.essay.base.detail.adview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdClickListener;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdImagePresenter;
import com.ss.android.essay.base.feed.data.EssayAd;

public class DetailImageAdView extends AdImagePresenter {
    public static ChangeQuickRedirect patchRedirect;

    private boolean bound;
    /**
     * Computed once in the constructor. It becomes the image height and, scaled by the aspect
     * ratio, the image width.
     */
    private int imageWidth;

    public DetailImageAdView(Context context, View rootView, int imageFlag, AdClickListener actionListener) {
        super(context, rootView, imageFlag, actionListener);
        // Reads resources through rootView, so rootView must be non-null at construction time; a
        // not-yet-inflated stub is enough.
        imageWidth = computeImageWidth();
    }

    @Override
    public void inflateView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2533, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2533, new Class[0], Void.TYPE);
            return;
        }
        // Set before inflation so a repeated call while bound does nothing. hide resets it so the
        // next call runs the base inflateView again.
        if (!bound) {
            bound = true;
            // A stub can be inflated only once; later passes find rootView already replaced by the
            // inflated layout.
            if (rootView instanceof ViewStub) {
                rootView = ((ViewStub) rootView).inflate();
            }
            rootView.setVisibility(View.VISIBLE);
            super.inflateView();
        }
    }

    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2534, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2534, new Class[0], Void.TYPE);
            return;
        }
        bound = false;
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void bind(EssayAd ad) {
        if (PatchProxy.isSupport(new Object[]{ad}, this, patchRedirect, false, 2535, new Class[]{EssayAd.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ad}, this, patchRedirect, false, 2535, new Class[]{EssayAd.class},
                    Void.TYPE);
            return;
        }
        // Unbound views, and ads with the picture switched off, hide the whole root and skip the
        // base binding.
        if (!bound || ad.mShowPicture == false) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        // The ad label is hidden for the new-tag style and shown for all others.
        View labelView = rootView.findViewById(R.id.ad_label);
        if (labelView != null) {
            if (ad.mDetailAdStyle == EssayAd.STYLE_DETAIL_NEW_TAG) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
            }
        }
        // The base bind decides whether imageView is visible, so the check below must come after
        // it.
        super.bind(ad);
        if (imageView.getVisibility() == View.VISIBLE) {
            if (ad.mDetailAdStyle != EssayAd.STYLE_DETAIL_NORMAL) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Example: imageWidth 300 and a 600x400 ad give a ratio of 1.5, so the image is
                // 450 wide and 300 high.
                float aspectRatio = 1.0f * ad.mAdImageWidth / ad.mAdImageHeight;
                params.width = (int) (imageWidth * aspectRatio);
                params.height = imageWidth;
                imageView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2536, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2536, new Class[0], Void.TYPE);
            return;
        }
        if (bound) {
            super.show();
        }
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    /**
     * Guarded by PatchProxy like the other methods, so a patch can supply the value instead.
     */
    private int computeImageWidth() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2537, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2537, new Class[0],
                    Integer.TYPE)).intValue();
        }
        // Subtracts two outer page margins, one image left margin and two gaps between items; each
        // shift left by one doubles a dimension.
        int width = UIUtils.getScreenWidth(context)
            // 一侧距离
            - (rootView.getContext().getResources().getDimensionPixelSize(R.dimen.detail_left_right_margin) << 1)
            // imageview marginleft
            - rootView.getContext().getResources().getDimensionPixelSize(R.dimen.ad_detail_margin_left)
            - (rootView.getContext().getResources().getDimensionPixelSize(R.dimen.multi_image_view_holder) << 1);
        // One of three columns, using integer division. Example: 1080 - 2*30 - 20 - 2*10 = 980,
        // and 980 / 3 = 326.
        return width / 3;
    }
}
