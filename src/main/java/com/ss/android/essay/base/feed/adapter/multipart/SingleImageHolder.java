/*
 * View holder for one large image or one GIF in a feed row. onBindItem, bindGif and bindImage
 * forward to a replaceable ImageCallbackHost.Callback. By default that is a SingleImageCallback
 * pointing back at this holder and writing its package-private fields. GIF playback is a two-state
 * toggle on the animating flag: a tap calls updateImage, which either loads or restarts the
 * animation through loadGif or stops it. GifControllerListener sets the flag once Fresco delivers
 * an animatable. onPause and onRecycled stop playback, and onResume restarts it for GIF essays.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.event.ImageCommentEvent;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.callback.FeedLifecycle;
import com.ss.android.essay.baseview.feed.callback.ImageCallbackHost;
import com.ss.android.essay.baseview.feed.holder.AbstractFeedViewHolder;
import com.ss.android.essay.baseview.feed.uikit.FeedImageBinder;
import com.ss.android.essay.baseview.feed.uikit.FrescoHelper;
import com.ss.android.essay.baseview.feed.uikit.ImageControllerBuilder;
import com.ss.android.essay.baseview.feed.media.ImageCacheUtils;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 仅显示一张图的holder。
 * 会在callback中使用
 * 在显示单张大图或者单张gif时均使用此类
 */
public class SingleImageHolder extends AbstractFeedViewHolder
    implements FeedLifecycle.Listener, ImageCallbackHost, ImageCallbackHost.Callback {

  public static ChangeQuickRedirect patchRedirect;
  final Context context;
  protected final SimpleDraweeView imageView;
  /**
   * Target width in pixels for the single image; the constructor rejects zero or negative values,
   * and every displayed height is derived from it.
   */
  final int largeWidth;
  /**
   * Written by the callback on each bind with a non-null essay; onResume uses it to decide whether
   * to restart a GIF.
   */
  Essay essay;
  final View rootView;
  final ImageView gifIcon;
  final View longPicView;

  /**
   * Created during field initialization, before the constructor body runs; SingleImageCallback
   * only stores the reference, so the unassigned final fields are not read that early.
   */
  private final ImageCallbackHost.Callback defaultCallback = new SingleImageCallback(this);
  private final String fromPage;
  private final ColorFilter colorFilter;

  /**
   * Current binding strategy; while null, the three forwarding methods do nothing and the row
   * keeps its last content.
   */
  private ImageCallbackHost.Callback callback;
  /**
   * True while a GIF is taken to be playing. loadGif and GifControllerListener set it.
   * stopAnimation, each single-image bind, and a load without an animatable clear it.
   */
  boolean animating = false;

  public SingleImageHolder(final Context context, final View rootView,
      final View longPicView, ImageView gif,
      final SimpleDraweeView imageView, final String fromPage,
      final int largeWidth, ColorFilter filter) {
    super(rootView);
    // super(rootView) must come first in Java, so these checks run after it.
    if (rootView == null) {
      throw new IllegalArgumentException("rootview is null!");
    }
    if (context == null) {
      throw new IllegalArgumentException("context is null!");
    }
    if (largeWidth <= 0) {
      throw new IllegalArgumentException("largeWidth <= 0");
    }
    this.rootView = rootView;
    this.context = context;
    this.largeWidth = largeWidth;
    this.fromPage = fromPage;
    this.colorFilter = filter;

    this.longPicView = longPicView;
    this.gifIcon = gif;
    this.imageView = imageView;
    // gif is not checked like rootView and context; a null icon throws NullPointerException here.
    gifIcon.setImageResource(R.drawable.btn_gif);
    setCallback(defaultCallback);
  }

  @Override
  public final void onBindItem(final FeedItem fitem) {
    // With a registered redirect, PatchProxy handles the call and the body is skipped.
    if (PatchProxy.isSupport(new Object[]{fitem}, this, patchRedirect, false, 3879, new Class[]{FeedItem.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{fitem}, this, patchRedirect, false, 3879, new Class[]{FeedItem.class}, Void.TYPE);
      return;
    }
    if (callback != null) {
      callback.onBindItem(fitem);
    }
  }

  @Override
  public final void bindGif(Essay essay, int roundWidth, int roundHeight, OnClickListener clickListener) {
    if (PatchProxy.isSupport(new Object[]{essay, new Integer(roundWidth), new Integer(roundHeight), clickListener}, this, patchRedirect, false, 3880, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, OnClickListener.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{essay, new Integer(roundWidth), new Integer(roundHeight), clickListener}, this, patchRedirect, false, 3880, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, OnClickListener.class}, Void.TYPE);
      return;
    }
    if (callback != null) {
      callback.bindGif(essay, roundWidth, roundHeight, clickListener);
    }
  }

  @Override
  public final void bindImage(Essay essay, int roundWidth, int roundHeight, OnClickListener clickListener) {
    if (PatchProxy.isSupport(new Object[]{essay, new Integer(roundWidth), new Integer(roundHeight), clickListener}, this, patchRedirect, false, 3881, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, OnClickListener.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{essay, new Integer(roundWidth), new Integer(roundHeight), clickListener}, this, patchRedirect, false, 3881, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, OnClickListener.class}, Void.TYPE);
      return;
    }
    if (callback != null) {
      callback.bindImage(essay, roundWidth, roundHeight, clickListener);
    }
  }

  @Override
  public void setCallback(ImageCallbackHost.Callback callback) {
    this.callback = callback;
  }

  @Override
  public ImageCallbackHost.Callback getDefaultCallback() {
    return defaultCallback;
  }

  /**
   * Returns false here, which keeps SingleImageCallback.bindGif from starting playback on bind;
   * the method is public and non-final, so a subclass can change this.
   */
  public boolean canShowGif(Context context) {
    return false;
  }

  /**
   * Hook for the static-image path; this version ignores longPicView and returns a plain
   * FeedImageBinder on the given view.
   */
  public FeedImageBinder createController(Context context, SimpleDraweeView imageView, View longPicView) {
    if (PatchProxy.isSupport(new Object[]{context, imageView, longPicView}, this, patchRedirect, false, 3882, new Class[]{Context.class, SimpleDraweeView.class, View.class}, FeedImageBinder.class)) {
      return (FeedImageBinder) PatchProxy.accessDispatch(new Object[]{context, imageView, longPicView}, this, patchRedirect, false, 3882, new Class[]{Context.class, SimpleDraweeView.class, View.class}, FeedImageBinder.class);
    }
    return new FeedImageBinder(context, imageView);
  }

  private void loadGif(ImageInfo thumbUrls, final ImageInfo gifInfo) {
    if (PatchProxy.isSupport(new Object[]{thumbUrls, gifInfo}, this, patchRedirect, false, 3883, new Class[]{ImageInfo.class, ImageInfo.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{thumbUrls, gifInfo}, this, patchRedirect, false, 3883, new Class[]{ImageInfo.class, ImageInfo.class}, Void.TYPE);
      return;
    }
    // Nothing happens when there is no GIF or one is already animating, so repeated calls from
    // onResume do not restart a running animation.
    if (gifInfo != null) {
      if (!animating) {
        DraweeController controller = imageView.getController();
        // An animatable already on the controller means the GIF was decoded before, so it is
        // restarted without a new request.
        if (controller != null && controller.getAnimatable() != null) {
          imageView.getController().getAnimatable().start();
          animating = true;
        } else {
          // Otherwise a fresh load is issued, and GifControllerListener starts playback and sets
          // animating when the final image arrives.
          ImageControllerBuilder builder = ImageControllerBuilder.getInstance().setControllerListener(new GifControllerListener(this));
          // When the GIF's first URL is not in the image cache, the request built from thumbUrls'
          // first URL is attached as caller context.
          if (!isGifUri(gifInfo)) {
            builder.setCallerContext(
                ImageRequest.fromUri(getGifUri(thumbUrls)));
          }
          FrescoHelper.load(imageView, gifInfo, null, builder);
        }
        // The badge is hidden at once, before an asynchronous load has finished.
        gifIcon.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Returns the first URL extracted from mUrlList as a Uri, or null when the info is null or
   * yields no URLs.
   */
  private Uri getGifUri(ImageInfo imageInfo) {
    if (PatchProxy.isSupport(new Object[]{imageInfo}, this, patchRedirect, false, 3884, new Class[]{ImageInfo.class}, Uri.class)) {
      return (Uri) PatchProxy.accessDispatch(new Object[]{imageInfo}, this, patchRedirect, false, 3884, new Class[]{ImageInfo.class}, Uri.class);
    }
    if (imageInfo == null) {
      return null;
    }
    List<ImageUrlInfo> list = ImageInfo.extractImageUrlList("",imageInfo.mUrlList);
    return list == null || list.isEmpty() ? null : Uri.parse(list.get(0).url);
  }

  /**
   * 判断图片是否已缓存
   */
  private boolean isGifUri(ImageInfo imageInfo) {
    if (PatchProxy.isSupport(new Object[]{imageInfo}, this, patchRedirect, false, 3885, new Class[]{ImageInfo.class}, Boolean.TYPE)) {
      return ((Boolean) PatchProxy.accessDispatch(new Object[]{imageInfo}, this, patchRedirect, false, 3885, new Class[]{ImageInfo.class}, Boolean.TYPE)).booleanValue();
    }
    // Only the first extracted URL is checked; null info or an empty list counts as not cached.
    if (imageInfo == null) {
      return false;
    }
    List<ImageUrlInfo> list = ImageInfo.extractImageUrlList("",imageInfo.mUrlList);
    if (list == null || list.isEmpty()) {
      return false;
    }
    return ImageCacheUtils.isImageCached(Uri.parse(list.get(0).url));
  }

  /**
   * Stops any running animatable and shows the GIF badge again.
   */
  private void stopAnimation() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3886, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3886, new Class[0], Void.TYPE);
      return;
    }
    DraweeController controller = imageView.getController();
    if (controller != null) {
      Animatable ani = controller.getAnimatable();
      if (ani != null) {
        ani.stop();
        gifIcon.setVisibility(View.VISIBLE);
      }
    }
    // Cleared even when nothing was playing, so the next updateImage loads instead of stopping.
    animating = false;
  }

  /**
   * Tap toggle on the animating flag: after a bind the first tap on a GIF row loads or restarts
   * it, and the second tap stops it.
   */
  final void updateImage(ImageInfo thubUrls, ImageInfo gifUrls) {
    if (PatchProxy.isSupport(new Object[]{thubUrls, gifUrls}, this, patchRedirect, false, 3887, new Class[]{ImageInfo.class, ImageInfo.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{thubUrls, gifUrls}, this, patchRedirect, false, 3887, new Class[]{ImageInfo.class, ImageInfo.class}, Void.TYPE);
      return;
    }
    if (!animating) {
      loadGif(thubUrls, gifUrls);
    } else {
      stopAnimation();
    }
  }

  final void onItemClick(FeedItem fitem) {
    if (PatchProxy.isSupport(new Object[]{fitem}, this, patchRedirect, false, 3888, new Class[]{FeedItem.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{fitem}, this, patchRedirect, false, 3888, new Class[]{FeedItem.class}, Void.TYPE);
      return;
    }
    // Logs click_image with the item id when fromPage is non-empty, and click_Longpic when the
    // long-picture view is showing.
    if (fitem != null) {
      Essay essay = fitem.essay;
      if (!StringUtils.isEmpty(fromPage)) {
        EventTracker.getInstance().onEventWithValue(context, fromPage, "click_image", essay.mItemId, 0);
      }
      if (longPicView.getVisibility() == View.VISIBLE) {
        EventTracker.getInstance().onEvent(context,
            "feed", "click_Longpic");
      }
      if (essay != null) {
        // GIF essays toggle playback in place. Other essays post an ImageCommentEvent with the
        // large image, or the middle image when the large one is null, plus the share flag.
        if (essay.mIsGif) {
          updateImage(essay.mMiddleImage, getGifImage(essay));
        } else {
          ImageInfo bigImageInfo =
              essay.mLargeImage == null ? essay.mMiddleImage : essay.mLargeImage;
          EventBus.getDefault().post(new ImageCommentEvent(fitem,
              bigImageInfo, canShare(fitem), null));
        }
      }
    }
  }

  public boolean canShare(FeedItem item) {
    return item.essay.mCanShare;
  }


  /**
   * Returns the large image only when it is flagged as a GIF; otherwise null, which loadGif treats
   * as nothing to play.
   */
  ImageInfo getGifImage(final Essay essay) {
    return (essay.mLargeImage != null && essay.mLargeImage.mIsGif) ? essay.mLargeImage : null;
  }

  @Override
  public void onPause() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3889, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3889, new Class[0], Void.TYPE);
      return;
    }
    // Stopping sets animating to false and shows the badge, so the next onResume goes through
    // loadGif and restarts the cached animatable.
    stopAnimation();
  }

  @Override
  public void onResume() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3890, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3890, new Class[0], Void.TYPE);
      return;
    }
    // Only GIF essays restart; for other essays the badge is hidden, and nothing happens when no
    // essay was ever bound.
    if (essay != null) {
      if (essay.mIsGif) {
        loadGif(essay.mMiddleImage,getGifImage(essay));
      } else {
        gifIcon.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onRecycled() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3891, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3891, new Class[0], Void.TYPE);
      return;
    }
    // Stops playback so a recycled row does not keep animating; the next bind also resets
    // animating before drawing new content.
    stopAnimation();
  }
}
