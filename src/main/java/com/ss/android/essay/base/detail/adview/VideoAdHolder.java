/*
 * Shows a still image for a small-video ad inside a feed view holder, and opens the ad's video
 * detail screen when the image is tapped. The container may start as a ViewStub: initViews
 * inflates it once and looks up the image and play button, and bindAd draws only after that has
 * happened; otherwise it hides the container. Because shouldDelayInit returns true, the
 * constructor leaves inflation to a later initViews call. hide clears the inflated flag, so bindAd
 * hides the container until initViews runs again.
 */
package com.ss.android.essay.base.detail.adview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdClickListener;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdVideoDetailActivity;
import com.ss.android.essay.baseview.feed.holder.AbstractFeedViewHolder;
import com.ss.android.essay.base.feed.data.EssayAd;

import org.json.JSONObject;

public class VideoAdHolder extends AbstractFeedViewHolder implements com.ss.android.essay.baseview.feed.callback.FeedLifecycle.Listener{
    public static ChangeQuickRedirect quickRedirect;
    protected Context context;
    protected View container;
    protected SimpleDraweeView adImage;
    private ImageView playButton;
    /**
     * True once initViews has looked up the views. bindAd draws nothing while it is false, and
     * hide resets it.
     */
    private boolean inflated;

    private AdClickListener clickListener;

    public VideoAdHolder(Context context, View container, AdClickListener clickListener){
        super(container);
        this.container = container;
        this.context = context;
        this.clickListener = clickListener;

        // shouldDelayInit returns true here, so this branch is skipped and adImage and playButton
        // stay null until initViews is called.
        if(!shouldDelayInit()) {
            initViews();
        }
    }

    public void initViews(){
        // When PatchProxy reports a redirect for this method, the call is dispatched through it
        // and the body is skipped. The same guard opens every guarded method below.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2517, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2517, new Class[0], Void.TYPE);
        } else if (!inflated) {
            inflated = true;
            if (container instanceof ViewStub) {
                // inflate swaps the stub for its layout, so container now holds the inflated view.
                // After hide and a second initViews call it is no longer a ViewStub, so it is only
                // looked up and made visible again.
                container = ((ViewStub) container).inflate();
            }
            container.setVisibility(View.VISIBLE);
            adImage = (SimpleDraweeView) container.findViewById(R.id.ad_img);
            playButton = (ImageView) container.findViewById(R.id.btn_play);
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.comment_video_ad_btn);
        }
    }

    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2518, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2518, new Class[0], Void.TYPE);
            return;
        }
        inflated = false;
        container.setVisibility(View.GONE);
    }

    public void bindAd(final EssayAd ad) {
        if (PatchProxy.isSupport(new Object[]{ad}, this, quickRedirect, false, 2519, new Class[]{EssayAd.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ad}, this, quickRedirect, false, 2519, new Class[]{EssayAd.class}, Void.TYPE);
        } else if (!inflated) {
            container.setVisibility(View.GONE);
        } else if (ad.mAdDisplayType == EssayAd.TYPE_STILL_SMALL_VIDEO) {
            String url = "";
            container.setVisibility(View.VISIBLE);
            // Prefer the large image, fall back to the middle one
            if (ad.mLargeImage != null) {
                url = ad.mLargeImage.mUri;
            }
            if (TextUtils.isEmpty(url) && ad.mMiddleImage != null) {
                url = ad.mMiddleImage.mUri;
            }
            Uri uri = Uri.parse(url);
            adImage.setVisibility(View.VISIBLE);
            adImage.setImageURI(uri);
            // The container forwards taps to the shared clickListener, while taps on the image
            // itself are handled below.
            container.setOnClickListener(clickListener);
            adImage.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 2553, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 2553, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    reportAdClick(ad);
                    AdVideoDetailActivity.start(context, ad, true);
                }
            });
        } else {
            // Any other display type hides both views and drops both listeners, so a holder bound
            // earlier to a video ad keeps no stale click handler.
            container.setVisibility(View.GONE);
            adImage.setVisibility(View.GONE);
            container.setOnClickListener(null);
            adImage.setOnClickListener(null);
        }
    }

    /**
     * Sends two events, click and ad_content, with the same tag, ad id and extras. The tag is
     * detail_call for TYPE_ACTION ads and detail_ad otherwise; e.g. an action ad yields
     * detail_call/click and detail_call/ad_content.
     */
    private void reportAdClick(EssayAd ad) {
        if (PatchProxy.isSupport(new Object[]{ad}, this, quickRedirect, false, 2520, new Class[]{EssayAd.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ad}, this, quickRedirect, false, 2520, new Class[]{EssayAd.class}, Void.TYPE);
        } else if (ad != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // Without log extra the events carry an empty object; if building it throws, null
                // is sent instead.
                if (!StringUtils.isEmpty(ad.mLogExtra)) {
                    jsonObject.put("log_extra", ad.mLogExtra);
                    jsonObject.put("is_ad_event", "1");
                }
            } catch (Exception e) {
                jsonObject = null;
            }
            String tag = "detail_ad";
            if (EssayAd.TYPE_ACTION.equals(ad.mAdType)) {
                tag = "detail_call";
            }
            EventTracker.getInstance().onEvent(this.context, tag, "click", ad.mAdId, 0, jsonObject);
            EventTracker.getInstance().onEvent(this.context, tag, "ad_content", ad.mAdId, 0, jsonObject);
        }
    }

    public boolean shouldDelayInit() {
        return true;
    }

    @Override
    public void onRecycled() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
