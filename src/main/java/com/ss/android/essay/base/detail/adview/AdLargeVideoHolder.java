/*
 * Shows a large still image for a large-video ad inside a detail view, and tapping the image
 * reports click events and opens the ad video detail screen. The container may start as a
 * ViewStub. inflate2 inflates it once and caches the image and play button, and hide clears the
 * inflated flag again. bind fills the views only while that flag is set and the ad's display type
 * is the large still video type; otherwise it hides the container. So inflate2 or hide must run
 * before bind to get the right result.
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
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.essay.baseview.feed.callback.FeedLifecycle;
import com.ss.android.essay.baseview.feed.holder.AbstractFeedViewHolder;

import org.json.JSONObject;

public class AdLargeVideoHolder extends AbstractFeedViewHolder implements
    FeedLifecycle.Listener {

  public static ChangeQuickRedirect quickRedirect;
  protected Context context;
  private AdClickListener clickListener;
  protected View container;
  protected SimpleDraweeView adImage;
  private ImageView playButton;
  /**
   * Set by inflate2 and cleared by hide. bind reads it to decide whether to show anything, so it
   * tracks whether this slot is meant to be visible, not only whether the stub was inflated.
   */
  private boolean inflated;

  public AdLargeVideoHolder(Context context, View container, AdClickListener clickListener) {
    super(container);
    this.container = container;
    this.context = context;
    this.clickListener = clickListener;

    // isInline returns true in this class, so the constructor leaves the stub uninflated and
    // inflation waits for inflate2, unless a subclass returns false.
    if (!isInline()) {
      inflate2();
    }
  }

  public void inflate2() {
    // When PatchProxy reports a patch for this method, the call is handed to it and the normal
    // body is skipped; the same guard opens each method below.
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2561, new Class[0],
        void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2561, new Class[0],
          void.class);
    } else if (!inflated) {
      inflated = true;
      // The field is replaced by the inflated view because a ViewStub can be inflated only once.
      // After hide and a later inflate2, the instanceof test fails and the existing view is
      // reused.
      if (container instanceof ViewStub) {
        container = ((ViewStub)container).inflate();
      }

      container.setVisibility(View.VISIBLE);
      adImage = ((SimpleDraweeView)container.findViewById(R.id.ad_img));
      playButton = ((ImageView)container.findViewById(R.id.btn_play));
      playButton.setVisibility(View.VISIBLE);
      playButton.setImageResource(R.drawable.comment_video_ad_btn);
    }
  }

  public void hide() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2562, new Class[0],
        void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2562, new Class[0],
          void.class);
    } else {
      inflated = false;
      container.setVisibility(View.GONE);
    }
  }

  public void bind(final EssayAd ad) {
    if (PatchProxy.isSupport(new Object[] { ad }, this, quickRedirect, false, 2563,
        new Class[] { EssayAd.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { ad }, this, quickRedirect, false, 2563,
          new Class[] { EssayAd.class }, void.class);
    } else if (!inflated) {
      // hide cleared the flag, so while an ad of another display type is active this slot stays
      // hidden.
      container.setVisibility(View.GONE);
    } else if (ad.mAdDisplayType == EssayAd.TYPE_STILL_LARGE_VIDEO) {
      container.setVisibility(View.VISIBLE);

      // Default width-to-height ratio, kept when the 480p video info is missing or either
      // dimension is zero or negative; for example, 1280 x 720 replaces it with about 1.778.
      float aspectRatio = 1.7849F;
      VideoInfo videoInfo = ad.m480PVideoInfo;
      if (videoInfo != null) {
        float videoWidth = videoInfo.mWidth;
        float videoHeight = videoInfo.mHeight;

        if ((videoHeight > 0.0F) && (videoWidth > 0.0F)) {
          aspectRatio = videoWidth / videoHeight;
        }
      }

      String stillUrl = "";
      if (ad.mLargeImage != null) {
        stillUrl = ad.mLargeImage.mUri;
      }

      // Fall back to the middle image when no large image is available.
      if ((TextUtils.isEmpty(stillUrl)) && (ad.mMiddleImage != null)) {
        stillUrl = ad.mMiddleImage.mUri;
      }
      Uri imageUri = Uri.parse(stillUrl);

      // The drawee derives its height from its width and this ratio, so the ratio is set before
      // the image loads.
      adImage.setAspectRatio(aspectRatio);

      // getHeight is the last laid-out height and is 0 before the first layout, so a fresh view
      // always loads the image. Once laid out at 2000 pixels or taller, the image is hidden
      // instead.
      if (adImage.getHeight() < 2000) {
        adImage.setVisibility(View.VISIBLE);
        adImage.setImageURI(imageUri);
      } else {
        adImage.setVisibility(View.GONE);
      }

      // The container uses the shared AdClickListener, while the image gets its own listener below
      // that tracks the click and opens the video detail screen.
      container.setOnClickListener(clickListener);

      adImage.setOnClickListener(new View.OnClickListener() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onClick(View view) {
          if (PatchProxy.isSupport(new Object[] { view }, this, quickRedirect, false, 2538,
              new Class[] { View.class }, void.class)) {
            PatchProxy.accessDispatch(new Object[] { view }, this, quickRedirect, false, 2538,
                new Class[] { View.class }, void.class);
          } else {
            // Click events are sent before the activity starts. ad is the final parameter captured
            // by this bind, so each later bind installs a listener for its own ad.
            AdLargeVideoHolder.this.trackClick(ad);
            AdVideoDetailActivity.start(
                AdLargeVideoHolder.this.context, ad, true);
          }
        }
      });
    } else {
      // For any other display type both click listeners are cleared, so taps on a reused slot no
      // longer reach the previous ad's handlers.
      container.setVisibility(View.GONE);
      adImage.setVisibility(View.GONE);
      container.setOnClickListener(null);
      adImage.setOnClickListener(null);
    }
  }
  
  /**
   * Sends a click event and an ad_content event with the same label, ad id and extra JSON.
   * log_extra and is_ad_event are added only when the ad has log extra; otherwise an empty JSON
   * object is sent, and if building it throws, null is sent. Action ads are labelled detail_call
   * and all others detail_ad.
   */
  private void trackClick(EssayAd adData)
  {
    if (PatchProxy.isSupport(new Object[] { adData }, this, quickRedirect, false, 2564, new Class[] { EssayAd.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { adData }, this, quickRedirect, false, 2564, new Class[] { EssayAd.class }, void.class);
    } else if (adData != null) {
      JSONObject extJson = null;
      try {
        extJson = new JSONObject();
        if (!StringUtils.isEmpty(adData.mLogExtra)) {
          extJson.put("log_extra", adData.mLogExtra);
          extJson.put("is_ad_event", "1");
        }
      } catch (Exception exception) {
        extJson = null;
      }
      
      String labelTag = "detail_ad";
      if (EssayAd.TYPE_ACTION.equals(adData.mAdType)) {
        labelTag = "detail_call";
      }
      
      EventTracker.getInstance().onEvent(context, labelTag, "click", adData.mAdId, 0L, extJson);
      
      EventTracker.getInstance().onEvent(context, labelTag, "ad_content", adData.mAdId, 0L, extJson);
    }
  }

  @Override
  public void onResume() {}

  public boolean isInline() {
    return true;
  }

  @Override
  public void onRecycled() {
  }

  @Override
  public void onPause() {
  }
}
