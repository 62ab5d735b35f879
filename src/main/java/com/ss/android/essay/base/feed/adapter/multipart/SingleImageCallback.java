/*
 * Default binding strategy behind SingleImageHolder. It shows a feed row only for single-image
 * essays and sizes the image to the holder's largeWidth while keeping the large image's aspect
 * ratio. It then binds either a static image or a GIF, and sends every click to
 * holder.onItemClick. It writes state back into the holder's fields: essay, animating, visibility
 * and padding. onBindItem calls holder.bindGif or holder.bindImage, which forward to the holder's
 * current callback. A replacement callback set on the holder therefore receives those calls
 * instead of this class's own methods.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;
import android.view.View.OnClickListener;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.callback.ImageCallbackHost;
import com.ss.android.essay.baseview.feed.uikit.FeedImageBinder;
import com.ss.android.image.ImageInfo;

/* * *
 * 单张大图显示的核心类
 */
public class SingleImageCallback implements ImageCallbackHost.Callback {

  public static ChangeQuickRedirect patchRedirect;
  final SingleImageHolder holder;

  SingleImageCallback(SingleImageHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onBindItem(final FeedItem item) {
    // With a registered redirect, PatchProxy handles the call and the body is skipped.
    if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3687, new Class[]{FeedItem.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3687, new Class[]{FeedItem.class}, Void.TYPE);
      return;
    }
    // Hidden first, so a recycled row shows nothing from its previous item when the new one is
    // null, has no essay, or is not a single image.
    holder.rootView.setVisibility(View.GONE);
    if (item == null || item.essay == null) {
      return;
    }
    final Essay essay = item.essay;
    // Set before the single-image check, so the holder's essay changes even for essays this row
    // will not display; onResume reads it later.
    holder.essay = essay;
    if (essay.isSingleImage()) {
      holder.rootView.setVisibility(View.VISIBLE);
      holder.longPicView.setVisibility(View.GONE);
      // No top padding when the item has content; otherwise 10dp, for example 30 pixels at density
      // 3.0.
      int paddingTop = EssayAdUtils.hasContent(item) ? 0 : (int) UIUtils.dip2Px(holder.context, 10.0F/*顶部留10dp的间隙*/);
      holder.rootView.setPadding(0, paddingTop,
          0, 0);
      final OnClickListener clickListener = new OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onClick(View v) {
          if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3839, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3839, new Class[]{View.class}, Void.TYPE);
            return;
          }
          holder.onItemClick(item);
        }
      };
      // Reset before binding, so the first tap on a GIF goes through loadGif instead of
      // stopAnimation.
      holder.animating = false;
      final int imageWidth = holder.largeWidth;
      // Scales the large image's height by largeWidth over its width, computed in double and
      // truncated: a 600x900 image with largeWidth 300 gives a height of 450.
      final int imageHeight
          = (int) (1.0 * essay.mLargeImage.mHeight * holder.largeWidth / essay.mLargeImage.mWidth);

      // Static images also hide the GIF badge, because a recycled view may still be showing it
      // from an earlier GIF.
      if (essay.mIsGif) {
        holder.bindGif(essay, imageWidth, imageHeight, clickListener);
      } else {
        holder.bindImage(essay, imageWidth, imageHeight, clickListener);
        holder.gifIcon.setVisibility(View.GONE);
      }
      long curTime = System.currentTimeMillis() / 1000;
      // Inside an active activity window in an EssayTabActivity the image gets no top padding; in
      // all other cases it keeps 10dp.
      if (essay.mIsActivity > 0
          && curTime > essay.mActivityStartTime && curTime < essay.mActivityEndTime
          && (holder.context instanceof EssayTabActivity)) {
        holder.imageView.setPadding(0, 0, 0, 0);
      } else {
        holder.imageView.setPadding(0,
            (int) UIUtils.dip2Px(holder.context, 10.0F), 0, 0);
      }
    }
  }

  /**
   * Static path: the binder comes from holder.createController, so a subclass can substitute its
   * own. The binder is given the middle image first, the large image as a further source, the
   * computed size, and the click listener.
   */
  @Override
  public void bindImage(final Essay essay, final int roundWidth, final int imageHeight,
      OnClickListener clickListener) {
    if (PatchProxy.isSupport(new Object[]{essay, new Integer(roundWidth), new Integer(imageHeight), clickListener}, this, patchRedirect, false, 3688, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, OnClickListener.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{essay, new Integer(roundWidth), new Integer(imageHeight), clickListener}, this, patchRedirect, false, 3688, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, OnClickListener.class}, Void.TYPE);
    } else {
      holder.createController(holder.context, holder.imageView, holder.longPicView)
          .bind(essay.mMiddleImage,
              false,
              essay.mLargeImage,
              roundWidth, imageHeight,
              null,
              clickListener,
              AppData.inst().getLoadImagePref()
          );
    }
  }

  /**
   * Binds the middle image as a still frame, passing true where bindImage passes false and reusing
   * the middle image in both image slots.
   */
  @Override
  public void bindGif(final Essay essay, int roundWidth, int imageHeight, OnClickListener clickListener) {
    if (PatchProxy.isSupport(new Object[]{essay, new Integer(roundWidth), new Integer(imageHeight), clickListener}, this, patchRedirect, false, 3689, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, OnClickListener.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{essay, new Integer(roundWidth), new Integer(imageHeight), clickListener}, this, patchRedirect, false, 3689, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, OnClickListener.class}, Void.TYPE);
    } else {
      new FeedImageBinder(holder.context, holder.imageView).bind(
          essay.mMiddleImage,
          true,
          essay.mMiddleImage,
          roundWidth, imageHeight,
          null,
          clickListener,
          AppData.inst().getLoadImagePref()
      );
      final ImageInfo gifUrls = holder.getGifImage(essay);
      // SingleImageHolder's own canShowGif returns false. There, this branch shows the badge
      // whenever the large image is a GIF, and playback waits for a tap.
      if (holder.canShowGif(holder.context)) {
        holder.updateImage(essay.mMiddleImage, gifUrls);
      } else {
        // getGifImage returns null when the large image is missing or not a GIF, and then no badge
        // appears.
        if (gifUrls != null) {
          holder.gifIcon.setVisibility(View.VISIBLE);
        }
      }
    }
  }


}
