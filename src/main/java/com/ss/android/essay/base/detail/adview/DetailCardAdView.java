/*
 * Shows a card-style detail ad that adds a large image, a second description reference, two
 * alternative labels and a divider to the bottom ad view. Inflation and the bound flag are left to
 * the parent's bindViews; the extra views are looked up afterwards. bindAd lets the parent apply
 * its text and visibility rules first and then overrides them for the name, image, labels and
 * divider.
 */
package com.ss.android.essay.base.detail.adview;

import android.content.Context;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdClickListener;
import com.ss.android.essay.base.feed.data.EssayAd;

/**
 * 详情页带大图的卡片式广告视图
 */
public class DetailCardAdView extends DetailBottomAdView {
	/**
	 * Separate from the parent's field and used by this class's own patch guards.
	 */
	public static ChangeQuickRedirect patchRedirect;

	private SimpleDraweeView imageView;
	private TextView descriptionView2;
	private View labelView;
	private View adLabelView;
	private View dividerView;

	public DetailCardAdView(Context context, View rootView,
			AdClickListener actionListener, int imageFlag) {
		super(context, rootView, actionListener, imageFlag);
	}

	@Override
	public void bindViews() {
		if (PatchProxy.isSupport(new Object[] {}, this, patchRedirect, false,
				2549, new Class[] {}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] {}, this, patchRedirect,
					false, 2549, new Class[] {}, Void.TYPE);
			return;

		} else if (!bound) {
			// The parent sets bound, inflates a stub and finds its views. The lookups below need
			// the inflated rootView, so they must come after this call.
			super.bindViews();
			rootView.setVisibility(View.VISIBLE);
			imageView = (SimpleDraweeView) rootView
					.findViewById(R.id.ad_image);
			descriptionView2 = (TextView) rootView
					.findViewById(R.id.ad_description);
			// Same ids the parent already looks up, kept in this class's own private fields.
			labelView = rootView.findViewById(R.id.ad_bottom_label);
			adLabelView = rootView.findViewById(R.id.ad_label);
			dividerView = rootView.findViewById(R.id.divider);
			// The night filter is applied only here, so the image reflects the mode that was
			// active when the views were bound.
			if (AppData.inst().isNightModeToggled()) {
				ColorFilter filter = AppData.getFeedNightColorFilter();
				imageView.setColorFilter(filter);
			}
		}
	}

	@Override
	public void hide() {
		if (PatchProxy.isSupport(new Object[] {}, this, patchRedirect, false,
				2550, new Class[] {}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] {}, this, patchRedirect,
					false, 2550, new Class[] {}, Void.TYPE);
			return;

		}
		bound = false;
		rootView.setVisibility(View.GONE);

	}

	@Override
	public void bindAd(EssayAd ad) {
		if (PatchProxy.isSupport(new Object[] { ad }, this, patchRedirect,
				false, 2551, new Class[] { EssayAd.class }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { ad }, this, patchRedirect,
					false, 2551, new Class[] { EssayAd.class }, Void.TYPE);
			return;

		} else if (bound) {
			// Unlike the parent, this method has no null check on ad.
			super.bindAd(ad);
			this.descriptionView2.setText(ad.mAdDisplayInfo);
			// Forced visible after the parent ran, so the name view shows even when the parent hid
			// it for an empty source.
			nameView.setVisibility(View.VISIBLE);
			if (ad.mShowPicture) {
				imageView.setVisibility(View.VISIBLE);
				// Width over height, e.g. a 640x320 image gives a ratio of 2.0.
				imageView.setAspectRatio(1f * ad.mAdImageWidth
						/ ad.mAdImageHeight);
				Uri uri = Uri.parse(ad.mAdImage);
				imageView.setImageURI(uri);

			} else {
				imageView.setVisibility(View.GONE);

			}
			// New-tag style shows the bottom label, hides the ad label and shows the divider. New
			// style swaps the two labels and keeps the divider. Any other style shows the ad label
			// and hides the divider, and leaves the bottom label as the parent set it, which the
			// parent hides for any style other than new-tag.
			if (ad.mDetailAdStyle == EssayAd.STYLE_DETAIL_NEW_TAG) {
				labelView.setVisibility(View.VISIBLE);
				adLabelView.setVisibility(View.GONE);
				if (dividerView != null) {
					dividerView.setVisibility(View.VISIBLE);
				}
			} else if (ad.mDetailAdStyle == EssayAd.STYLE_DETAIL_NEW) {
				labelView.setVisibility(View.GONE);
				adLabelView.setVisibility(View.VISIBLE);
				if (dividerView != null) {
					dividerView.setVisibility(View.VISIBLE);
				}
			} else {
				adLabelView.setVisibility(View.VISIBLE);
				if (dividerView != null) {
					dividerView.setVisibility(View.GONE);
				}
			}
		}
	}

}
