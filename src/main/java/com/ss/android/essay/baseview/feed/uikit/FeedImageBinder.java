/*
 * Binds a feed image to a SimpleDraweeView, choosing what to show from cache state, network type
 * and a load mode. bind checks whether the large image's first URL is cached, lets ImageCacheUtils
 * pick the info to display, and passes everything on to showImage. showImage either shows a
 * fixed-size tap-to-load placeholder, whose click re-enters bind as a thumbnail request, or sizes
 * the view through updateLayoutParams, reports that size to the onSizeKnown hook, applies scaling
 * and starts the load through loadImage. Most methods first ask PatchProxy for a registered
 * redirect and, when one exists, return its dispatched result instead of running their own body.
 */
package com.ss.android.essay.baseview.feed.uikit;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.baseview.R;
import com.ss.android.essay.baseview.feed.media.ImageCacheUtils;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;
import com.ss.android.image.LoadImagePolicy;

import java.util.List;

public class FeedImageBinder {

    /**
     * Focus point (0,0), applied in showImage whenever the caller passes no scale type.
     */
    public static final PointF zeroFocusPoint = new PointF(0f, 0f);
    protected final Context context;
    protected final SimpleDraweeView imageView;
    /**
     * Static, so it is shared by every instance; the PatchProxy checks in the guarded methods look
     * their redirect up through it.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Both arguments are required, and a null one fails here with IllegalArgumentException instead
     * of later inside showImage.
     */
    public FeedImageBinder(Context context, SimpleDraweeView imageView) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        if (imageView == null) {
            throw new IllegalArgumentException("image view is null!");
        }
        this.context = context;
        this.imageView = imageView;
    }

    /**
     * The cache flag comes only from the first URL of largeImageInfo, and the same flag goes to
     * both selectImageInfo and showImage, where a true value skips the network-policy check
     * entirely.
     */
    public void bind(ImageInfo orignalImageInfo, boolean isThumb, ImageInfo largeImageInfo,
                     final int width, final int height,
                     ScalingUtils.ScaleType scaleType, View.OnClickListener onClickListener, int loadImageMode) {
        if (PatchProxy.isSupport(new Object[]{orignalImageInfo, new Byte(isThumb ? (byte) 1 : (byte) 0), largeImageInfo, new Integer(width), new Integer(height), scaleType, onClickListener, new Integer(loadImageMode)}, this, patchRedirect, false, 11101, new Class[]{ImageInfo.class, boolean.class, ImageInfo.class, Integer.TYPE, Integer.TYPE, ScalingUtils.ScaleType.class, View.OnClickListener.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orignalImageInfo, new Byte(isThumb ? (byte) 1 : (byte) 0), largeImageInfo, new Integer(width), new Integer(height), scaleType, onClickListener, new Integer(loadImageMode)}, this, patchRedirect, false, 11101, new Class[]{ImageInfo.class, boolean.class, ImageInfo.class, Integer.TYPE, Integer.TYPE, ScalingUtils.ScaleType.class, View.OnClickListener.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        boolean cached = ImageCacheUtils.isImageCached(extractUri(largeImageInfo));
        final ImageInfo realInfo = ImageCacheUtils.selectImageInfo(orignalImageInfo, isThumb, largeImageInfo,
                NetworkUtils.getNetworkType(context), cached, loadImageMode);
        showImage(orignalImageInfo, isThumb, largeImageInfo, width, height, scaleType, onClickListener, realInfo, cached, loadImageMode);
    }

    /**
     * Renders realImageInfo, or a placeholder when it may not be fetched. The view is hidden
     * first, so if finalUri is null or width is not positive it stays GONE, with nothing loaded
     * and no listener set.
     */
    public void showImage(ImageInfo orignalImageInfo, boolean isThumb, ImageInfo largeImageInfo, final int width, final int height,
                          ScalingUtils.ScaleType scaleType, View.OnClickListener onClickListener, ImageInfo realImageInfo, boolean isCached, final int loadImageMode) {
        if (PatchProxy.isSupport(new Object[]{orignalImageInfo, new Byte(isThumb ? (byte) 1 : (byte) 0), largeImageInfo, new Integer(width), new Integer(height), scaleType, onClickListener, realImageInfo, new Byte(isCached ? (byte) 1 : (byte) 0), new Integer(loadImageMode)}, this, patchRedirect, false, 11102, new Class[]{ImageInfo.class, boolean.class, ImageInfo.class, Integer.TYPE, Integer.TYPE, ScalingUtils.ScaleType.class, View.OnClickListener.class, ImageInfo.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orignalImageInfo, new Byte(isThumb ? (byte) 1 : (byte) 0), largeImageInfo, new Integer(width), new Integer(height), scaleType, onClickListener, realImageInfo, new Byte(isCached ? (byte) 1 : (byte) 0), new Integer(loadImageMode)}, this, patchRedirect, false, 11102, new Class[]{ImageInfo.class, boolean.class, ImageInfo.class, Integer.TYPE, Integer.TYPE, ScalingUtils.ScaleType.class, View.OnClickListener.class, ImageInfo.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        imageView.setVisibility(View.GONE);
        Uri finalUri = extractUri(realImageInfo);
        // Thumbnails, and images whose large version is already cached, are shown without
        // consulting the load policy.
        if (isThumb || isCached) {
            // just use the selected image info
        } else {
            LoadImagePolicy loadImagePolicy = LoadImagePolicy.ALWAYS;
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
            // The policy stays ALWAYS on WiFi, with no network, on 4G, or when loadImageMode is 1.
            // It becomes NEVER only on another network type with mode 0, and any other mode keeps
            // ALWAYS. Example: a non-4G mobile type with mode 0 gives NEVER, while the same type
            // with mode 2 gives ALWAYS.
            if (networkType == NetworkUtils.NetworkType.WIFI
                    || networkType == NetworkUtils.NetworkType.NONE || networkType == NetworkUtils.NetworkType.MOBILE_4G
                    || loadImageMode == 1) {
                loadImagePolicy = LoadImagePolicy.ALWAYS;
            } else if (loadImageMode == 0) {
                loadImagePolicy = LoadImagePolicy.NEVER;
            }
            // Even under NEVER, an image whose selected URI is already cached is shown, because
            // showing it needs no download.
            boolean uriCached = ImageCacheUtils.isImageCached(finalUri);
            if (loadImagePolicy == LoadImagePolicy.NEVER && !uriCached) {
                showPlaceholder();

                // a tap on the placeholder loads the image
                imageView.setOnClickListener(new View.OnClickListener() {
                    // Static field of the anonymous listener class, consulted by the PatchProxy
                    // check inside onClick.
                    public static ChangeQuickRedirect patchRedirect;
                    @Override
                    public void onClick(View v)
                    {
                        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 11092, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 11092, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        // Re-enters bind with isThumb true, so showImage skips the policy check
                        // and the tap really loads the image. The null scale type makes the zero
                        // focus point apply, and the cache lookup and image selection are redone.
                        bind(orignalImageInfo, true, largeImageInfo, width, height, null, onClickListener, loadImageMode);
                    }
                });
                // Leaves the placeholder visible and clickable without loading anything or
                // installing the caller's onClickListener.
                return;
            }
        }
        if (width > 0 && null != finalUri) {
            // updateLayoutParams must run before onSizeKnown so that the hook receives the width
            // and height actually applied to the view.
            final ViewGroup.LayoutParams layoutParams = updateLayoutParams(orignalImageInfo, isThumb, width, height, realImageInfo);
            onSizeKnown(realImageInfo, layoutParams.width, layoutParams.height);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            if (scaleType != null) {
                hierarchy.setActualImageScaleType(scaleType);
            } else {
                hierarchy.setActualImageFocusPoint(zeroFocusPoint);
            }
            // The hierarchy is set back on the view after its scale type or focus point changes.
            imageView.setHierarchy(hierarchy);
            try {
                imageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            loadImage(realImageInfo);
            // A null listener leaves any earlier listener on the view in place, including the
            // placeholder's tap-to-load listener from a previous bind.
            if (onClickListener != null) {
                imageView.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Hook for subclasses, called from showImage once the final layout size is known; it does
     * nothing here.
     */
    public void onSizeKnown(ImageInfo imageInfo, int width, int height)
    {}

    /**
     * Sets the view's size and returns the params it applied. A fixed width x height is used for
     * thumbnails, when realImageInfo is null or has width 0, or when it is a different object from
     * origImageInfo. Otherwise the width becomes two thirds of the given width, the height follows
     * the image's aspect ratio, and the height argument is ignored. Example: width 900 with a
     * 600x400 image gives 600 and 600*400/600 = 400.
     */
    public ViewGroup.LayoutParams updateLayoutParams(ImageInfo origImageInfo, boolean isThumb, int width, int height, ImageInfo realImageInfo)
    {
        if (PatchProxy.isSupport(new Object[]{origImageInfo, new Byte(isThumb ? (byte) 1 : (byte) 0), new Integer(width), new Integer(height), realImageInfo}, this, patchRedirect, false, 11103, new Class[]{ImageInfo.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, ImageInfo.class}, ViewGroup.LayoutParams.class)) {
            return (ViewGroup.LayoutParams) PatchProxy.accessDispatch(new Object[]{origImageInfo, new Byte(isThumb ? (byte) 1 : (byte) 0), new Integer(width), new Integer(height), realImageInfo}, this, patchRedirect, false, 11103, new Class[]{ImageInfo.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, ImageInfo.class}, ViewGroup.LayoutParams.class);
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // This is an identity comparison, so a separate object holding the same data still takes
        // the fixed-size branch. The mWidth == 0 test keeps the proportional branch from dividing
        // by zero.
        if(isThumb || realImageInfo != origImageInfo || realImageInfo == null || realImageInfo.mWidth == 0){
            // layout as 固定尺寸
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            } else {
                layoutParams.width = width;
                layoutParams.height = height;
            }
        } else{
            // 以宽为准, 高宽按比例
            final int realWidth = (int) ((width * 2.0) / 3);
            // Integer arithmetic truncates the result. Example: width 300 and a 1000x3000 image
            // give realWidth 200 and a height of 200*3000/1000 = 600.
            final int realHeight = (realWidth * realImageInfo.mHeight) / realImageInfo.mWidth;
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(realWidth, realHeight);
            } else {
                layoutParams.width = realWidth;
                layoutParams.height = realHeight;
            }
        }
        imageView.setLayoutParams(layoutParams);
        return layoutParams;
    }

    /**
     * Requests a resize to the image's own declared dimensions when both are positive. For a null
     * info or a non-positive dimension it returns null, which loadImage passes straight to
     * FrescoHelper.load.
     */
    public ImageRequestConfig buildRequest(ImageInfo info)
    {
        if (PatchProxy.isSupport(new Object[]{info}, this, patchRedirect, false, 11104, new Class[]{ImageInfo.class}, ImageRequestConfig.class)) {
            return (ImageRequestConfig) PatchProxy.accessDispatch(new Object[]{info}, this, patchRedirect, false, 11104, new Class[]{ImageInfo.class}, ImageRequestConfig.class);
        }
        if(info != null && info.mWidth > 0 && info.mHeight > 0){
            return ImageRequestConfig.create().setResizeOptions(
                    new ResizeOptions(info.mWidth, info.mHeight));
        } else
            return null;
    }

    /**
     * Each call builds a fresh controller builder with autoplay and tap-to-retry, and hands it the
     * view's current controller as the old one. It then passes the view, info, resize config and
     * builder to FrescoHelper.load.
     */
    public void loadImage(ImageInfo info)
    {
        if (PatchProxy.isSupport(new Object[]{info}, this, patchRedirect, false, 11105, new Class[]{ImageInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info}, this, patchRedirect, false, 11105, new Class[]{ImageInfo.class}, Void.TYPE);
        } else {
            ImageControllerBuilder builder = ImageControllerBuilder.getInstance()
                    .setAutoPlay(true).setTapToRetry(true)
                    .setFetchListener(imageView.getController());
            FrescoHelper.load(imageView, info, buildRequest(info), builder);
        }
    }

    /**
     * Sizes the view to 240x120 dp, sets the reload placeholder drawable and clears the image URI
     * so that only the placeholder shows. It then makes the view visible again, because showImage
     * hid it beforehand.
     */
    private void showPlaceholder() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11106, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11106, new Class[0], Void.TYPE);
        } else {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            final int realWidth = (int) UIUtils.dip2Px(context, 240);
            final int realHeight = (int) UIUtils.dip2Px(context, 120);
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(realWidth, realHeight);
            } else {
                layoutParams.width = realWidth;
                layoutParams.height = realHeight;
            }
            imageView.setLayoutParams(layoutParams);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.list_image_reload_placeholder);
            imageView.setHierarchy(hierarchy);
            imageView.setImageURI("");
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the parsed first URL from extractImageUrlList over the info's URL list. A null info,
     * or a null or empty list, gives null, which makes showImage skip loading.
     */
    private static Uri extractUri(ImageInfo imageInfo) {
        if (PatchProxy.isSupport(new Object[]{imageInfo}, null, patchRedirect, true, 11107, new Class[]{ImageInfo.class}, Uri.class)) {
            return (Uri) PatchProxy.accessDispatch(new Object[]{imageInfo}, null, patchRedirect, true, 11107, new Class[]{ImageInfo.class}, Uri.class);
        }
        Uri uri = null;
        if (imageInfo != null) {
            List<ImageUrlInfo> infos = ImageInfo.extractImageUrlList("", imageInfo.mUrlList);
            if (infos != null && !infos.isEmpty()) {
                uri = Uri.parse(infos.get(0).url);
            }
        }
        return uri;
    }
}
