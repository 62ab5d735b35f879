/*
 * Shows an ad at the bottom of a detail page, with its source name, description, avatar, an
 * optional label and an action button styled by download state. The layout starts out possibly as
 * a ViewStub and is inflated by bindViews, which also sets the shared bound flag. bindAd, onUnbind
 * and setVisible do nothing until bindViews has run, and hide clears the flag again. Download
 * status callbacks flow through onStatusChanged into setButtonState and then, as a computed
 * action, to feedAdapter.
 */
package com.ss.android.essay.base.detail.adview;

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
import com.ss.android.download.DownloadManagerWrapper.DownloadTask2;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdClickListener;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdItemViewHolder;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * 广告的adview
 */
public class DetailBottomAdView extends AdItemViewHolder {
    /**
     * Consulted through PatchProxy at the top of most methods; when it supports a call, the
     * patched code runs instead of the method body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * True between bindViews and hide. Protected so DetailCardAdView reads and writes the same
     * flag when it rebinds or hides.
     */
    protected boolean bound;
    protected TextView nameView;
    private TextView descriptionView;
    private SimpleDraweeView avatarView;
    private TextView downloadPercentView;
    private View labelView;


    public DetailBottomAdView(Context context, View rootView, AdClickListener actionListener, int imageFlag) {
        super(context, rootView, actionListener, imageFlag);
    }

    @Override
    public void bindViews() {
        // When PatchProxy reports a patch for this method, the call is dispatched there and the
        // normal body is skipped; the same guard opens most methods below.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2542, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2542, new Class[0], Void.TYPE);
        } else if (!bound) {
            bound = true;
            // Only the first bind finds a stub. After hide and a later bindViews, rootView already
            // holds the inflated layout, so inflation is not attempted twice.
            if (rootView instanceof ViewStub) {
                rootView = ((ViewStub) rootView).inflate();
            }
            rootView.setVisibility(View.VISIBLE);
            // Runs only after rootView points at the inflated layout, and before the lookups
            // below.
            super.bindViews();
            nameView = (TextView) rootView.findViewById(R.id.ad_bottom_name);
            downloadPercentView =
                    (TextView) rootView.findViewById(R.id.ad_download_percent);
            descriptionView = (TextView) rootView.findViewById(R.id.ad_description);
            avatarView = (SimpleDraweeView) rootView.findViewById(R.id.ad_detail_bottom_avatar);
            labelView = rootView.findViewById(R.id.ad_bottom_label);
            // Hidden at bind time; onProgress is empty, so this class never shows it again.
            if (downloadPercentView != null) {
                downloadPercentView.setVisibility(View.GONE);
            }
        }
    }

    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2543, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2543, new Class[0], Void.TYPE);
            return;
        }
        bound = false;
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void bindAd(EssayAd ad) {
        if (PatchProxy.isSupport(new Object[]{ad}, this, patchRedirect, false, 2544, new Class[]{EssayAd.class},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ad}, this, patchRedirect, false, 2544, new Class[]{EssayAd.class},
                    Void.TYPE);
        } else if (bound && ad != null) {
            // Skipped entirely for a null ad or before bindViews. Otherwise the base binding runs
            // first, and the visibility rules below then override it.
            super.bindAd(ad);
            // Web ads hide the button; multi-image hides name and description, image hides only
            // the name, and any style other than normal forces the name back on. Other ads show
            // the button and the name, and hide the description only for multi-image. Display
            // types outside these three keep their previous visibility.
            if (EssayAd.TYPE_WEB.equals(ad.mAdType)) {
                actionButton.setVisibility(View.GONE);
                if (ad.mAdDisplayType == EssayAd.TYPE_ICON) {
                    nameView.setVisibility(View.VISIBLE);
                    descriptionView.setVisibility(View.VISIBLE);
                } else if (ad.mAdDisplayType == EssayAd.TYPE_MULTI_IMAGE) {
                    nameView.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.GONE);
                } else if (ad.mAdDisplayType == EssayAd.TYPE_IMAGE) {
                    nameView.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.VISIBLE);
                }
                if (ad.mDetailAdStyle != EssayAd.STYLE_DETAIL_NORMAL) {
                    nameView.setVisibility(View.VISIBLE);
                }
            } else {
                actionButton.setVisibility(View.VISIBLE);
                if (ad.mAdDisplayType == EssayAd.TYPE_ICON) {
                    nameView.setVisibility(View.VISIBLE);
                    descriptionView.setVisibility(View.VISIBLE);
                } else if (ad.mAdDisplayType == EssayAd.TYPE_MULTI_IMAGE) {
                    nameView.setVisibility(View.VISIBLE);
                    descriptionView.setVisibility(View.GONE);
                } else if (ad.mAdDisplayType == EssayAd.TYPE_IMAGE) {
                    nameView.setVisibility(View.VISIBLE);
                    descriptionView.setVisibility(View.VISIBLE);
                }
            }
            // Empty text wins over the choices above. For example, a web icon ad with no source
            // hides the name even though it was just made visible.
            if (!TextUtils.isEmpty(ad.mAdSource)) {
                nameView.setText(ad.mAdSource);
                nameView.requestLayout();
            } else {
                nameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(ad.mAdDisplayInfo)) {
                descriptionView.setText(ad.mAdDisplayInfo);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            // Cleared with a null URI so a later ad without an avatar does not keep the earlier
            // ad's image.
            if (avatarView != null && !StringUtils.isEmpty(ad.mAdAuthorAvatarUrl)) {
                avatarView.setImageURI(Uri.parse(ad.mAdAuthorAvatarUrl));
            } else if (avatarView != null) {
                avatarView.setImageURI((Uri) null);
            }
            // The label shows only for the new-tag detail style and is hidden for every other
            // style.
            if (labelView != null && ad.mDetailAdStyle == EssayAd.STYLE_DETAIL_NEW_TAG) {
                labelView.setVisibility(View.VISIBLE);
            } else if (labelView != null) {
                labelView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUnbind() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2545, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2545, new Class[0], Void.TYPE);
        } else if (bound) {
            // Passed to the base only while bound, so unbinding a view that was never bound or was
            // already hidden is a no-op.
            super.onUnbind();
        }
    }

    public void setVisible(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false,
                2546, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect,
                    false, 2546, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (bound && visible) {
            // Acts only when becoming visible while bound: it hands the ad held by the base class
            // to downloadHelper. Becoming invisible changes nothing.
            downloadHelper.bindAd(ad);
        }
    }

    @Override
    public void onStatusChanged(int status, int id, String url) {
        if (PatchProxy.isSupport(new Object[]{new Integer(status), new Integer(id), url}, this, patchRedirect,
                false, 2547, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(status), new Integer(id), url}, this, patchRedirect,
                    false, 2547, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE);
        } else if (!BaseAppData.inst().isAppDownloaderEnable()) {
            // Without the app downloader, only status 2 gets display mode 2 and all others get
            // mode 1. With it, statuses 1 to 5 get mode 2. Status 3 therefore gives mode 1 here
            // but mode 2 below. In both branches the url argument becomes the button text.
            if (status == 2) {
                setButtonState(2);
            } else {
                setButtonState(1);
            }
            actionButton.setText(url);
            if (feedAdapter != null) {
                int action = EssayAdUtils.getDownloadAction(context, ad, status, id);
                feedAdapter.onAction(action);
            }
        } else {
            // Same pattern as above, but the action sent to feedAdapter comes from
            // getAdActionStatus instead of getDownloadAction.
            if (status == 1 || status == 2 || status == 3 || status == 4 || status == 5) {
                setButtonState(2);
            } else {
                setButtonState(1);
            }
            actionButton.setText(url);
            if (feedAdapter != null) {
                int actionStatus = EssayAdUtils.getAdActionStatus(context, ad, status, id);
                feedAdapter.onAction(actionStatus);
            }
        }
    }

    /**
     * Records the mode in the inherited displayMode field. Mode 2 selects the s3 background and
     * text colour; any other value selects s4.
     */
    private void setButtonState(int displayMode) {
        if (PatchProxy.isSupport(new Object[]{new Integer(displayMode)}, this, patchRedirect, false, 2548,
                new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(displayMode)}, this, patchRedirect, false, 2548,
                    new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            this.displayMode = displayMode;
            if (displayMode == 2) {
                actionButton.setBackgroundResource(R.drawable.bg_ad_detail_button_s3);
                actionButton.setTextColor(context.getResources().getColor(R.color.s3));
            } else {
                actionButton.setBackgroundResource(R.drawable.bg_ad_detail_button_s4);
                actionButton.setTextColor(context.getResources().getColor(R.color.s4));
            }
        }
    }

    @Override
    public void onProgress(DownloadTask2 downloadTask, long curBytes, long totalBytes) {
    }

    @Override
    public boolean isDeferredBind() {
        return true;
    }

    @Override
    public void onDownloadInfo(DownloadInfo downloadInfo) {
    }
}
