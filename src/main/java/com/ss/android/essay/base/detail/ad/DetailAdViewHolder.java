/*
 * Detail-page ad view holder built on AdViewHolder. The first initView() inflates rootView from a
 * ViewStub and finds the bottom name, description, avatar, label and download-percent views;
 * bindAd() then decides which of them show for each ad. bindAd(), onIdle() and onAutoPlayChanged()
 * act only while the inflated flag is set, so initView() must come first, and hide() clears the
 * flag. Download status updates restyle the inherited action button through setButtonState() and
 * move the progress bar.
 */
package com.ss.android.essay.base.detail.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.download.model.DownloadInfo;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.AdDownloadHelper;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdViewCallback;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdViewHolder;
import com.ss.android.essay.base.feed.data.EssayAd;

public class DetailAdViewHolder extends AdViewHolder {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Shows mAdSource; its visibility follows the ad type, display type and style, and it is
     * hidden when the source is empty.
     */
    protected TextView bottomNameView;
    /**
     * Shows mAdDisplayInfo; it is hidden when that text is empty.
     */
    private TextView descriptionView;
    /**
     * findViewById returns null when the layout lacks this view, which is why bindAd() checks it.
     */
    private SimpleDraweeView avatarView;
    /**
     * Set by initView() and cleared by hide(); it gates bindAd(), onIdle() and
     * onAutoPlayChanged().
     */
    protected boolean inflated;
    /**
     * Bottom label, shown only for STYLE_DETAIL_NEW_TAG; it may be null, like the avatar.
     */
    private View labelView;
    /**
     * Looked up in initView() and hidden there at once; nothing else in this class shows it.
     */
    private TextView downloadPercentView;

    public DetailAdViewHolder(Context ctx, View root, AdViewCallback listener, int debugEventPos) {
        super(ctx, root, listener, debugEventPos);
    }

    @Override
    public void initView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 680, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 680, new Class[0], Void.TYPE);
        } else if (!this.inflated) {
            this.inflated = true;
            // A ViewStub can be inflated only once, so after the first call rootView is the real
            // view and this branch is skipped.
            if (this.rootView instanceof ViewStub) {
                this.rootView = ((ViewStub) this.rootView).inflate();
            }
            this.rootView.setVisibility(View.VISIBLE);
            // The child views are looked up in the inflated rootView after the parent setup; the
            // avatar, label and percent views are null-checked wherever they are used.
            super.initView();
            this.bottomNameView = (TextView) this.rootView.findViewById(R.id.ad_bottom_name);
            this.downloadPercentView = (TextView) this.rootView.findViewById(R.id.ad_download_percent);
            this.descriptionView = (TextView) this.rootView.findViewById(R.id.ad_description);
            this.avatarView = (SimpleDraweeView) this.rootView.findViewById(R.id.ad_detail_bottom_avatar);
            this.labelView = this.rootView.findViewById(R.id.ad_bottom_label);
            if (this.downloadPercentView != null) {
                this.downloadPercentView.setVisibility(View.GONE);
            }
        }
    }

    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 681, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 681, new Class[0], Void.TYPE);
            return;
        }
        this.inflated = false;
        this.rootView.setVisibility(View.GONE);
    }

    @Override
    public void bindAd(EssayAd essayAd) {
        if (PatchProxy.isSupport(new Object[]{essayAd}, this, quickRedirect, false, 682, new Class[]{EssayAd.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essayAd}, this, quickRedirect, false, 682, new Class[]{EssayAd.class}, Void.TYPE);
        } else if (this.inflated && essayAd != null) {
            super.bindAd(essayAd);
            // Web ads hide the action button, other types show it. Example: a web ad with
            // TYPE_MULTI_IMAGE hides both name and description, while a non-web multi-image ad
            // shows the name and hides the description. A display type other than these three
            // keeps the previous visibility.
            if (EssayAd.TYPE_WEB.equals(essayAd.mAdType)) {
                this.actionButton.setVisibility(View.GONE);
                if (essayAd.mAdDisplayType == EssayAd.TYPE_ICON) {
                    this.bottomNameView.setVisibility(View.VISIBLE);
                    this.descriptionView.setVisibility(View.VISIBLE);
                } else if (essayAd.mAdDisplayType == EssayAd.TYPE_MULTI_IMAGE) {
                    this.bottomNameView.setVisibility(View.GONE);
                    this.descriptionView.setVisibility(View.GONE);
                } else if (essayAd.mAdDisplayType == EssayAd.TYPE_IMAGE) {
                    this.bottomNameView.setVisibility(View.GONE);
                    this.descriptionView.setVisibility(View.VISIBLE);
                }
                // For web ads, any style other than STYLE_DETAIL_NORMAL turns the name back on,
                // overriding the display-type choice above.
                if (essayAd.mDetailAdStyle != EssayAd.STYLE_DETAIL_NORMAL) {
                    this.bottomNameView.setVisibility(View.VISIBLE);
                }
            } else {
                this.actionButton.setVisibility(View.VISIBLE);
                if (essayAd.mAdDisplayType == EssayAd.TYPE_ICON) {
                    this.bottomNameView.setVisibility(View.VISIBLE);
                    this.descriptionView.setVisibility(View.VISIBLE);
                } else if (essayAd.mAdDisplayType == EssayAd.TYPE_MULTI_IMAGE) {
                    this.bottomNameView.setVisibility(View.VISIBLE);
                    this.descriptionView.setVisibility(View.GONE);
                } else if (essayAd.mAdDisplayType == EssayAd.TYPE_IMAGE) {
                    this.bottomNameView.setVisibility(View.VISIBLE);
                    this.descriptionView.setVisibility(View.VISIBLE);
                }
            }
            // These text checks run after the visibility choices, so an empty source or
            // description always ends up hidden, whatever the type chose.
            if (!TextUtils.isEmpty(essayAd.mAdSource)) {
                this.bottomNameView.setText(essayAd.mAdSource);
                this.bottomNameView.requestLayout();
            } else {
                this.bottomNameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(essayAd.mAdDisplayInfo)) {
                this.descriptionView.setText(essayAd.mAdDisplayInfo);
            } else {
                this.descriptionView.setVisibility(View.GONE);
            }
            // With no avatar URL the image is cleared by passing a null Uri, so no image from an
            // earlier bind stays visible.
            if (this.avatarView == null || StringUtils.isEmpty(essayAd.mAdAuthorAvatarUrl)) {
                if (this.avatarView != null) {
                    this.avatarView.setImageURI((Uri) null);
                }
            } else {
                this.avatarView.setImageURI(Uri.parse(essayAd.mAdAuthorAvatarUrl));
            }
            // The label is visible only when it exists and the style is STYLE_DETAIL_NEW_TAG;
            // otherwise it is hidden if present.
            if (this.labelView == null || essayAd.mDetailAdStyle != EssayAd.STYLE_DETAIL_NEW_TAG) {
                if (this.labelView != null) {
                    this.labelView.setVisibility(View.GONE);
                }
            } else {
                this.labelView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onIdle() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 683, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 683, new Class[0], Void.TYPE);
        } else if (this.inflated) {
            super.onIdle();
        }
    }

    /**
     * Binds the download helper to the current ad only when the view is inflated and autoplay is
     * allowed; false does nothing and does not unbind.
     */
    public void onAutoPlayChanged(boolean canAutoPlay) {
        if (PatchProxy.isSupport(new Object[]{new Byte(canAutoPlay ? (byte) 1 : 0)}, this, quickRedirect, false, 684, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(canAutoPlay ? (byte) 1 : 0)}, this, quickRedirect, false, 684, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.inflated && canAutoPlay) {
            this.downloadHelper.bind(this.currentAd);
        }
    }

    /**
     * Status 2 selects one button style and every other status the other; the button text is
     * replaced by msgContent whatever the status.
     */
    @Override
    public void updateDownloadStatus(int status, int progress, String msgContent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(status), new Integer(progress), msgContent}, this, quickRedirect, false, 685, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(status), new Integer(progress), msgContent}, this, quickRedirect, false, 685, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        if (status == 2) {
            setButtonState(2);
        } else {
            setButtonState(1);
        }
        this.actionButton.setText(msgContent);
        if (this.progressView != null) {
            // The bar shows the percentage that AdDownloadHelper derives from the current ad, the
            // status and the raw progress, rather than the raw progress itself.
            int percent = AdDownloadHelper.calculateProgress(this.context, this.currentAd, status, progress);
            this.progressView.setProgress(percent);
        }
    }

    /**
     * Stores the state in the inherited buttonState and applies the matching background and text
     * colour: 2 uses the s3 resources, any other value the s4 ones.
     */
    private void setButtonState(int state) {
        if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, quickRedirect, false, 686, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(state)}, this, quickRedirect, false, 686, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.buttonState = state;
        if (state == 2) {
            this.actionButton.setBackgroundResource(R.drawable.bg_ad_detail_button_s3);
            this.actionButton.setTextColor(this.context.getResources().getColor(R.color.s3));
            return;
        }
        this.actionButton.setBackgroundResource(R.drawable.bg_ad_detail_button_s4);
        this.actionButton.setTextColor(this.context.getResources().getColor(R.color.s4));
    }

    @Override
    public boolean isDetailPage() {
        return true;
    }

    /**
     * Byte-level progress is ignored here; in this class the bar moves only through
     * updateDownloadStatus().
     */
    @Override
    public void onDownloadProgress(DownloadInfo info, long currentBytes, long totalBytes) {
    }
}
