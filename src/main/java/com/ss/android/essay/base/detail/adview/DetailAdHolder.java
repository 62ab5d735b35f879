/*
 * Drives one ad slot on a detail page, either as a compact card or as a full form built from
 * separate holders for text, image, multi-image, video, small and large still video, and a bottom
 * bar. bindAd stores the ad, points the shared click listener at it, and lets updateVisibility
 * inflate the holder for the ad's display type and hide the rest. It then binds every holder, and
 * each holder skips its work while hidden. Impressions go out only while both the user-visible and
 * bound flags are set, and reset clears the bound flag. The comment-list callbacks map refresh and
 * visibility events onto these methods.
 */
package com.ss.android.essay.base.detail.adview;

import android.content.Context;
import android.graphics.ColorFilter;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.AdFeedViewHolder.AdActionListener;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdClickListener;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.mi_comment.feed.AdCommentListener;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.app.ImpressionItem;

import org.json.JSONObject;

public class DetailAdHolder extends ImpressionItem implements AdCommentListener {
  
  public static ChangeQuickRedirect quickRedirect;

  Context context;
  /**
   * True from a successful bindAd until reset; trackImpression sends nothing while it is false.
   */
  private boolean adBound;
  private DetailCardAdView compactView;
  /**
   * Fixed at construction. Compact mode creates only compactView and leaves every other holder and
   * divider null; full mode leaves compactView null.
   */
  private boolean compact;
  private DetailImageAdView imageHolder;
  private DetailMultiImageAdView multiImageHolder;
  private AdTextHolder textHolder;
  AdVideoHolder videoHolder;
  /**
   * Returned by hasActions, which handleAdClick compares with the ad's detail style.
   */
  private boolean showActions;
  /**
   * Written by setUserVisible, setRefreshing and updateVisible; it is the second gate for
   * trackImpression.
   */
  private boolean userVisible;
  private AdClickListener adClickListener;
  private DetailBottomAdView bottomHolder;
  private View divider;
  public EssayAd ad;
  private VideoAdHolder smallVideoHolder;
  private AdLargeVideoHolder largeVideoHolder;
  /**
   * Installed on the bottom view only for app ads, so that action updates reach the video holder's
   * button.
   */
  private AdActionListener actionListener = new DetailAdActionListener(this);

  public DetailAdHolder(Context context, View container, PowerManager.WakeLock wakeLock,
      ImageLoadOptions imageLoadOptions, boolean compact, boolean hasActions) {
    this.context = context;
    this.compact = compact;
    this.showActions = hasActions;
    // The screen width in pixels sizes the image and video holders.
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    ColorFilter filter = null;
    // In night mode the feed color filter goes to the multi-image and video holders; otherwise
    // they get null.
    if (AppData.inst().isNightModeToggled()) {
      filter = AppData.getFeedNightColorFilter();
    }

    adClickListener = new AdClickListener(context);
    if (compact) {
      compactView = new DetailCardAdView(context, container, adClickListener, 2);
    } else {
      // Each sub-holder gets its own child view of the container, which its holder inflates if it
      // is still a ViewStub.
      textHolder = new AdTextHolder(context, container.findViewById(R.id.ad_text_content),
          adClickListener);
      imageHolder = new DetailImageAdView(context, container.findViewById(R.id.ad_image_content),
          screenWidth, adClickListener);
      multiImageHolder = new DetailMultiImageAdView(container.findViewById(R.id.ad_multi_image_content),
          context, filter, adClickListener);
      videoHolder = new AdVideoHolder(context, container.findViewById(R.id.ad_video_content), "",
          screenWidth, filter, wakeLock, imageLoadOptions, null);
      smallVideoHolder = new VideoAdHolder(context,
          container.findViewById(R.id.ad_still_small_video), adClickListener);
      largeVideoHolder = new AdLargeVideoHolder(context,
          container.findViewById(R.id.ad_still_large_video), adClickListener);
      bottomHolder = new DetailBottomAdView(context, container.findViewById(R.id.ad_bottom),
          adClickListener, 2);
      // findViewById returns null when the layout has no divider, which is why bindAd checks it
      // before use.
      divider = container.findViewById(R.id.divider);
    }
  }

  // Shows only the holder matching the ad's display type and hides the others.
  private void updateVisibility(EssayAd essayAd) {
    // When PatchProxy has a patch for this method, the patch runs instead and the method returns;
    // every method below opens with the same guard.
    if (PatchProxy.isSupport(new Object[] { essayAd }, this, quickRedirect, false, 2521,
        new Class[] { EssayAd.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { essayAd }, this, quickRedirect, false, 2521,
          new Class[] { EssayAd.class }, void.class);
      return;
    }
    // Compact mode and icon ads both take the else branch. In full mode that branch hides every
    // sub-holder, including the bottom bar, so an icon ad shows none of them.
    if (!compact && essayAd.mAdDisplayType != EssayAd.TYPE_ICON) {
      if (compactView != null) {
        compactView.hide();
      }      
      // Each branch first inflates or binds its own holder and then hides the rest, so the flags
      // read by the later bind calls in bindAd match this type. A display type not listed here
      // changes no holder, so the previous ad's layout stays.
      if (essayAd.mAdDisplayType == EssayAd.TYPE_IMAGE) {
        imageHolder.inflateView();
        bottomHolder.bindViews();
        textHolder.hideAd();
        multiImageHolder.hide();
        videoHolder.hideVideo();
        smallVideoHolder.hide();
        largeVideoHolder.hide();
      } else if (essayAd.mAdDisplayType == EssayAd.TYPE_MULTI_IMAGE) {
        multiImageHolder.inflateView();

        // A multi-image ad gets the bottom bar only if it is an app or action ad or uses a
        // non-normal detail style. For example, an ad of another type with the normal style gets
        // no bar.
        if (EssayAd.TYPE_APP.equals(essayAd.mAdType) || EssayAd.TYPE_ACTION.equals(essayAd.mAdType)
            || essayAd.mDetailAdStyle != EssayAd.STYLE_DETAIL_NORMAL) {
          bottomHolder.bindViews();
        } else {
          bottomHolder.hide();
        }

        // Text is shown only for multi-image ads that have display info; every other branch hides
        // it.
        if (!TextUtils.isEmpty(essayAd.mAdDisplayInfo)) {
          textHolder.bindViews();
        } else {
          textHolder.hideAd();
        }

        imageHolder.hide();
        videoHolder.hideVideo();
        smallVideoHolder.hide();
        largeVideoHolder.hide();
      } else if (essayAd.mAdDisplayType == EssayAd.TYPE_VIDEO) {
        videoHolder.initViews();

        // Video ads keep the bottom bar only when they are app ads.
        if (EssayAd.TYPE_APP.equals(essayAd.mAdType)) {
          bottomHolder.bindViews();
        } else {
          bottomHolder.hide();
        }

        textHolder.hideAd();
        imageHolder.hide();
        multiImageHolder.hide();
        smallVideoHolder.hide();
        largeVideoHolder.hide();
      } else if (essayAd.mAdDisplayType == EssayAd.TYPE_STILL_SMALL_VIDEO) {
        smallVideoHolder.initViews();
        bottomHolder.bindViews();

        textHolder.hideAd();
        imageHolder.hide();
        multiImageHolder.hide();
        videoHolder.hideVideo();
        largeVideoHolder.hide();
      } else if (essayAd.mAdDisplayType == EssayAd.TYPE_STILL_LARGE_VIDEO) {
        largeVideoHolder.inflate2();
        bottomHolder.bindViews();
        textHolder.hideAd();
        imageHolder.hide();
        multiImageHolder.hide();
        videoHolder.hideVideo();
        smallVideoHolder.hide();
      }
    } else {
      if (compactView != null) {
        compactView.bindViews();
      }
      if (textHolder != null) {
        textHolder.hideAd();
        imageHolder.hide();
        multiImageHolder.hide();
        videoHolder.hideVideo();
        smallVideoHolder.hide();
        largeVideoHolder.hide();
        bottomHolder.hide();
      }
    }
  }

  /**
   * Binds an item whose data is an EssayAd; a null item or null data leaves the previous ad and
   * all views untouched. updateVisibility must run before the holder binds, because each holder
   * decides from its own flag whether to fill or hide its view. The impression is sent only when
   * requested, and only if the user-visible flag is already set.
   */
  public void bindAd(FeedItem feedItem, boolean callTrackImpression) {
    if (PatchProxy.isSupport(new Object[] { feedItem, new Byte(callTrackImpression ? (byte) 1 : (byte) 0)}, this,
        quickRedirect, false, 2522, new Class[] { FeedItem.class, Boolean.TYPE}, void.class)) {
      PatchProxy.accessDispatch(new Object[] { feedItem, new Byte(callTrackImpression ? (byte) 1 : (byte) 0)},
          this, quickRedirect, false, 2522,
          new Class[] { FeedItem.class, Boolean.TYPE}, void.class);
      return;
    }
    if (feedItem != null) {
      if (feedItem.data != null) {
        EssayAd essayAd = (EssayAd)feedItem.data;
        ad = essayAd;
        // Retargeting the shared click listener here, before any holder binds, makes taps on any
        // holder refer to this ad.
        adClickListener.setEssayAd(ad);
        adClickListener.setScene(2);
        adBound = true;

        updateVisibility(essayAd);

        if (compact) {
          compactView.bindAd(essayAd);
        } else {
          // Every holder is bound, not only the visible one; hidden holders either hide themselves
          // or skip the work.
          textHolder.bind(essayAd, 0);
          imageHolder.bind(essayAd);
          multiImageHolder.bind(essayAd);
          videoHolder.bind(feedItem, false);
          bottomHolder.bindAd(essayAd);
          smallVideoHolder.bindAd(essayAd);
          largeVideoHolder.bind(essayAd);
          videoHolder.setClickListener(adClickListener);
          // Only app ads route bottom-bar action updates to the video holder's button.
          if (EssayAd.TYPE_APP.equals(essayAd.mAdType)) {
            bottomHolder.setFeedAdapter(actionListener);
          } else {
            bottomHolder.setFeedAdapter(null);
          }

          if (essayAd.mDetailAdStyle != EssayAd.STYLE_DETAIL_NORMAL) {
            if (divider != null) {
              divider.setVisibility(View.VISIBLE);
            }
          } else {
            if (divider != null) {
              divider.setVisibility(View.GONE);
            }
          }
        }

        if (callTrackImpression) {
          trackImpression();
        }
      }
    }
  }

  public void setUserVisible(boolean visible) {
    userVisible = visible;
  }

  /**
   * In full mode this reads ad.mAdType, so an ad must have been bound first. Showing the slot
   * reinstalls the action listener for app ads and hiding it removes the listener. Each call then
   * tries to send an impression, which goes out only if the new value is true and an ad is bound;
   * for example, two calls with true after one bind send two show events.
   */
  public void updateVisible(boolean visible) {
    if (PatchProxy.isSupport(new Object[] { new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false,
        2525, new Class[] { Boolean.TYPE}, void.class)) {
      PatchProxy.accessDispatch(new Object[] { new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect,
          false, 2525, new Class[] { Boolean.TYPE}, void.class);
    } else {
      userVisible = visible;
      if (compact) {
        compactView.setVisible(visible);
      } else {
        bottomHolder.setVisible(visible);

        if (EssayAd.TYPE_APP.equals(ad.mAdType) && visible) {
          bottomHolder.setFeedAdapter(actionListener);
        } else {
          bottomHolder.setFeedAdapter(null);
        }
      }
      trackImpression();
    }
  }

  public boolean isCompact() {
    return compact;
  }

  public boolean hasActions() {
    return showActions;
  }
  
  /**
   * Clears the bound flag first, so no impression is sent until the next bindAd. It then releases
   * the holders of the active layout and detaches the action listener from the bottom view.
   */
  @Override
  public void reset() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2526, new Class[0],
        void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2526, new Class[0],
          void.class);
    } else {
      adBound = false;
      
      if (compact) {
        compactView.onUnbind();
      } else {
        imageHolder.show();
        videoHolder.onRecycle();
        bottomHolder.onUnbind();
        smallVideoHolder.onRecycled();
        largeVideoHolder.onRecycled();
        bottomHolder.setFeedAdapter(null);
      }
    }
  }
  
  /**
   * Sends a show event and the ad's track URLs only when an ad is stored and the slot is both
   * user-visible and bound. Unlike the click report, is_ad_event is always added, and log_extra
   * only when present; if building the JSON fails, null is sent. Nothing here prevents repeated
   * sends for the same ad.
   */
  public void trackImpression() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2527, new Class[0],
        void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2527, new Class[0],
          void.class);
      return;
    } else if ((ad != null) && userVisible && adBound) {
      
      String labelTag = "detail_ad";
      if (EssayAd.TYPE_ACTION.equals(ad.mAdType)) {
        labelTag = "detail_call";
      }
      
      JSONObject jsonObject = null;
      try {
        jsonObject = new JSONObject();
        if (!StringUtils.isEmpty(ad.mLogExtra)) {
          jsonObject.put("log_extra", ad.mLogExtra);
        }
        jsonObject.put("is_ad_event", "1");
      } catch (Exception e) {
        jsonObject = null;
      }
      EventTracker.getInstance().onEvent(context, labelTag, "show", ad.mAdId, 0L, jsonObject);
      
      AppDownloadUtils.sendTrackUrls(ad.mTrackUrlList, context);
    }
  }

  // Returns true when the given view's holder does not match the layout this ad needs.
  @Override
  public boolean handleAdClick(View view, EssayAd essayAd, boolean compact ) {
    if (PatchProxy.isSupport(new Object[] { view, essayAd, new Byte(compact ? (byte) 1 : (byte) 0)}, this,
        quickRedirect, false, 2528,
        new Class[] { View.class, EssayAd.class, Boolean.TYPE}, boolean.class)) {
      return ((Boolean)PatchProxy.accessDispatch(
          new Object[] { view, essayAd, new Byte(compact ? (byte) 1 : (byte) 0)}, this, quickRedirect,
          false, 2528, new Class[] { View.class, EssayAd.class, Boolean.TYPE}, boolean.class))
          .booleanValue();
    } else if ((view == null) || (!(view.getTag() instanceof DetailAdHolder))) {
      // A null view, or one whose tag is not a DetailAdHolder, counts as a mismatch.
      return true;
    } else {
      // The compact parameter hides the field of the same name, so only the tagged holder's flags
      // are compared. For example, a full holder built without actions plus an ad with a
      // non-normal style gives false != true, so the result is true.
      DetailAdHolder holder = (DetailAdHolder)view.getTag();
      boolean oldCompact = holder.hasActions();
      boolean newCompact = essayAd.mDetailAdStyle != EssayAd.STYLE_DETAIL_NORMAL;
      return (holder.isCompact() != compact) || (oldCompact != newCompact);
    }
  }

  @Override
  public void setRefreshing(boolean refreshing) {
    if (PatchProxy.isSupport(new Object[] { new Byte(refreshing ? (byte) 1 : (byte) 0)}, this, quickRedirect, false,
        2529, new Class[] { Boolean.TYPE}, void.class)) {
      PatchProxy.accessDispatch(new Object[] { new Byte(refreshing ? (byte) 1 : (byte) 0)}, this, quickRedirect,
          false, 2529, new Class[] { Boolean.TYPE}, void.class);
    } else {
      // Only records visibility; unlike updateVisible, it neither sends an impression nor touches
      // the action listener.
      setUserVisible(refreshing);
    }
  }

  @Override
  public void bindEssay(FeedItem app, boolean callTrackImpression) {
    if (PatchProxy.isSupport(new Object[] { app, new Byte(callTrackImpression ? (byte) 1 : (byte) 0)}, this,
        quickRedirect, false, 2530,
        new Class[] { FeedItem.class, Boolean.TYPE}, void.class)) {
      PatchProxy.accessDispatch(new Object[] { app, new Byte(callTrackImpression ? (byte) 1 : (byte) 0)}, this,
          quickRedirect, false, 2530,
          new Class[] { FeedItem.class, Boolean.TYPE}, void.class);
    } else {
      bindAd(app, callTrackImpression);
    }
  }

  @Override
  public void setCommentsVisible(boolean visible) {
    if (PatchProxy.isSupport(new Object[] { new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false,
        2531, new Class[] { Boolean.TYPE}, void.class)) {
      PatchProxy.accessDispatch(new Object[] { new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect,
          false, 2531, new Class[] { Boolean.TYPE}, void.class);
    } else {
      // Comment visibility goes through updateVisible, which may send an impression.
      updateVisible(visible);
    }
  }

  @Override
  public void onRefreshComplete() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2532, new Class[0],
        void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2532, new Class[0],
          void.class);
    } else {
      // Refresh completion unbinds through reset, so impressions stop until the next bindAd.
      reset();
    }
  }
}
