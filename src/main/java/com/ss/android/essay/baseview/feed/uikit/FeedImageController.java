/*
 * Decides, for one feed item, whether a picture goes to the giant image view or to a
 * FeedImageBinder for the normal drawee view, then loads it. bindImage checks whether the
 * thumbnail's first URL is cached, lets ImageCacheUtils pick which ImageInfo to show for the
 * network type and position, and routes the picked image either to loadImage or to the binder.
 * loadImage may put off the download behind a reload placeholder whose click calls bindImage again
 * with originThumb true. Otherwise it sizes the giant view through computeLayoutParams and starts
 * the request through loadGiantImage, createRequestConfig and GiantImageLoader. The two views and
 * the context are assigned only in the constructor, and all later calls share them.
 */
package com.ss.android.essay.baseview.feed.uikit;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.NetworkUtils.NetworkType;
import com.ss.android.essay.baseview.R;
import com.ss.android.essay.baseview.feed.media.ImageCacheUtils;
import com.ss.android.essay.baseview.feed.widget.GiantImageView;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;
import com.ss.android.image.LoadImagePolicy;

import java.util.List;

public class FeedImageController {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Draws images that are not giant into the normal view; bindImage passes it the image it has
     * already selected and the cache flag, so the binder gets them without looking them up again.
     */
    private FeedImageBinder normalLoader;
    private Context context;
    private GiantImageView giantImageView;
    private SimpleDraweeView imageView;

    /**
     * All three arguments must be non-null, or an IllegalArgumentException names the first missing
     * one; the binder is built from the same context and normal view.
     */
    public FeedImageController(Context context, SimpleDraweeView normalImageView, GiantImageView giantImageView) {
        this.normalLoader = new FeedImageBinder(context, normalImageView);
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        } else if (normalImageView == null) {
            throw new IllegalArgumentException("image view is null!");
        } else if (giantImageView == null) {
            throw new IllegalArgumentException("giant image view is null");
        } else {
            this.giantImageView = giantImageView;
            this.imageView = normalImageView;
            this.context = context;
        }
    }

    public void bindImage(ImageInfo imageInfo, boolean originThumb, ImageInfo thumbImage, int width, int height, ScalingUtils.ScaleType scaleType, final OnClickListener onPreviewClick, final int pos) {
        // When PatchProxy.isSupport reports that the object held in changeQuickRedirect handles
        // method 11057, the boxed arguments go to accessDispatch and the body below is skipped;
        // the other numbered methods repeat this guard with their own number.
        if (PatchProxy.isSupport(new Object[]{imageInfo, new Byte(originThumb ? (byte) 1 : (byte) 0), thumbImage, new Integer(width), new Integer(height), scaleType, onPreviewClick, new Integer(pos)}, this, changeQuickRedirect, false, 11057, new Class[]{ImageInfo.class, Boolean.TYPE, ImageInfo.class, Integer.TYPE, Integer.TYPE, ScalingUtils.ScaleType.class, OnClickListener.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageInfo, new Byte(originThumb ? (byte) 1 : (byte) 0), thumbImage, new Integer(width), new Integer(height), scaleType, onPreviewClick, new Integer(pos)}, this, changeQuickRedirect, false, 11057, new Class[]{ImageInfo.class, Boolean.TYPE, ImageInfo.class, Integer.TYPE, Integer.TYPE, ScalingUtils.ScaleType.class, OnClickListener.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The cache check looks only at the thumbnail's first URL; a null thumbnail or an empty
        // URL list passes a null Uri to isImageCached.
        boolean isCached = ImageCacheUtils.isImageCached(getImageUri(thumbImage));
        // The network type and pos go into the choice together with the cache flag, so the same
        // item can resolve to a different ImageInfo on another network or at another position.
        ImageInfo selectImg = ImageCacheUtils.selectImageInfo(imageInfo, originThumb, thumbImage, NetworkUtils.getNetworkType(this.context), isCached, pos);
        // Only the giant path hides the normal view here.
        if (isGiantImage(selectImg)) {
            this.giantImageView.setVisibility(View.VISIBLE);
            this.imageView.setVisibility(View.GONE);
            loadImage(imageInfo, originThumb, thumbImage, width, height, onPreviewClick, selectImg, isCached, pos);
            return;
        }
        // On the normal path the giant view is hidden, and the binder reuses the selection and the
        // cache flag computed above.
        this.giantImageView.setVisibility(View.GONE);
        this.normalLoader.showImage(imageInfo, originThumb, thumbImage, width, height, scaleType, onPreviewClick, selectImg, isCached, pos);
    }

    /**
     * Shows selectImage in the giant view, or puts up a tap-to-load placeholder instead; originImg
     * and thumbImg are kept only so that the placeholder's click can repeat the whole bindImage
     * pass.
     */
    public void loadImage(final ImageInfo originImg, final boolean originThumb, final ImageInfo thumbImg, final int picWidth, int picHeight, final OnClickListener onPreviewClick, final ImageInfo selectImage, boolean imageCached, int pos) {
        if (PatchProxy.isSupport(new Object[]{originImg, new Byte(originThumb ? (byte) 1 : (byte) 0), thumbImg, new Integer(picWidth), new Integer(picHeight), onPreviewClick, selectImage, new Byte(imageCached ? (byte) 1 : (byte) 0), new Integer(pos)}, this, changeQuickRedirect, false, 11058, new Class[]{ImageInfo.class, Boolean.TYPE, ImageInfo.class, Integer.TYPE, Integer.TYPE, OnClickListener.class, ImageInfo.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{originImg, new Byte(originThumb ? (byte) 1 : (byte) 0), thumbImg, new Integer(picWidth), new Integer(picHeight), onPreviewClick, selectImage, new Byte(imageCached ? (byte) 1 : (byte) 0), new Integer(pos)}, this, changeQuickRedirect, false, 11058, new Class[]{ImageInfo.class, Boolean.TYPE, ImageInfo.class, Integer.TYPE, Integer.TYPE, OnClickListener.class, ImageInfo.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Uri imageUri = getImageUri(selectImage);
        // When originThumb or imageCached is true, the deferral block is skipped and the code goes
        // straight to sizing and loading.
        if (!(originThumb || imageCached)) {
            LoadImagePolicy policy = LoadImagePolicy.ALWAYS;
            NetworkType networkType = NetworkUtils.getNetworkType(this.context);
            // On slower mobile networks the image is only loaded after a tap
            if (!(networkType == NetworkType.WIFI || networkType == NetworkType.NONE || networkType == NetworkType.MOBILE_4G || pos == 1 || pos != 0)) {
                policy = LoadImagePolicy.NEVER;
            }
            // This second lookup uses the selected image's URI, not the thumbnail's, so an image
            // already in cache still loads under NEVER.
            boolean cached = ImageCacheUtils.isImageCached(imageUri);
            if (policy == LoadImagePolicy.NEVER && !cached) {
                showReloadPlaceholder();
                this.giantImageView.setOnImageClickListener(new OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 11091, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 11091, new Class[]{View.class}, Void.TYPE);
                        } else {
                            // Calling again with originThumb true skips the deferral block on the
                            // giant path; scaleType is passed as null and is read only by the
                            // normal binder path.
                            FeedImageController.this.bindImage(originImg, true, thumbImg, picWidth, picHeight, null, onPreviewClick, pos);
                        }
                    }
                });
                return;
            }
        }
        // Both a positive width and a URI are needed; otherwise the view keeps its earlier size
        // and image, and no click listener is set.
        if (picWidth > 0 && imageUri != null) {
            // Sizing runs before the request starts, so the view already has its final box when
            // the image arrives; the size hook gets the values that were actually applied.
            LayoutParams lp = computeLayoutParams(originImg, originThumb, picWidth, picHeight, selectImage);
            onImageSizeChanged(selectImage, lp.width, lp.height);
            loadGiantImage(selectImage);
            // A null onPreviewClick leaves whatever listener the view already had in place.
            if (onPreviewClick != null) {
                this.giantImageView.setOnImageClickListener(onPreviewClick);
            }
        }
    }

    /**
     * Returns the parsed first entry of the URL list extracted from mUrlList, or null when the
     * image is null or the list is null or empty.
     */
    private Uri getImageUri(ImageInfo selectImage) {
        if (PatchProxy.isSupport(new Object[]{selectImage}, this, changeQuickRedirect, false, 11059, new Class[]{ImageInfo.class}, Uri.class)) {
            return (Uri) PatchProxy.accessDispatch(new Object[]{selectImage}, this, changeQuickRedirect, false, 11059, new Class[]{ImageInfo.class}, Uri.class);
        }
        if (selectImage != null) {
            List<ImageUrlInfo> list = ImageInfo.extractImageUrlList("", selectImage.mUrlList);
            if (!(list == null || list.isEmpty())) {
                return Uri.parse(list.get(0).url);
            }
        }
        return null;
    }

    /**
     * Delegates to the static check on GiantImageView, which decides between the giant path and
     * the normal path.
     */
    private boolean isGiantImage(ImageInfo imgInfo) {
        if (PatchProxy.isSupport(new Object[]{imgInfo}, this, changeQuickRedirect, false, 11060, new Class[]{ImageInfo.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{imgInfo}, this, changeQuickRedirect, false, 11060, new Class[]{ImageInfo.class}, Boolean.TYPE)).booleanValue();
        }
        return GiantImageView.isGiantImage(imgInfo);
    }

    /**
     * Replaces the giant view's content with a fixed 240 by 120 dp box that shows the reload
     * drawable, and makes the view visible.
     */
    private void showReloadPlaceholder() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11061, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11061, new Class[0], Void.TYPE);
            return;
        }
        LayoutParams lp = this.giantImageView.getLayoutParams();
        int w = (int) UIUtils.dip2Px(this.context, 240.0f);
        int h = (int) UIUtils.dip2Px(this.context, 120.0f);
        // Changing the existing params object keeps any fields specific to the parent layout, such
        // as margins; a plain LayoutParams is created only when the view has none.
        if (lp == null) {
            lp = new LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        this.giantImageView.setLayoutParams(lp);
        this.giantImageView.setPlaceholderImage(R.drawable.list_image_reload_placeholder);
        this.giantImageView.setImageURI("");
        this.giantImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the giant view and returns the same params object it applied; fullUrl is the original
     * image and bestImg is the one chosen for display.
     */
    public LayoutParams computeLayoutParams(ImageInfo fullUrl, boolean isThumb, int viewWidth, int viewHeight, ImageInfo bestImg) {
        if (PatchProxy.isSupport(new Object[]{fullUrl, new Byte(isThumb ? (byte) 1 : (byte) 0), new Integer(viewWidth), new Integer(viewHeight), bestImg}, this, changeQuickRedirect, false, 11062, new Class[]{ImageInfo.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, ImageInfo.class}, LayoutParams.class)) {
            return (LayoutParams) PatchProxy.accessDispatch(new Object[]{fullUrl, new Byte(isThumb ? (byte) 1 : (byte) 0), new Integer(viewWidth), new Integer(viewHeight), bestImg}, this, changeQuickRedirect, false, 11062, new Class[]{ImageInfo.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, ImageInfo.class}, LayoutParams.class);
        }
        LayoutParams params = this.giantImageView.getLayoutParams();
        // The view's own width and height are used unless bestImg is the original image itself,
        // originThumb is false and the image width is known.
        if (isThumb || bestImg != fullUrl || bestImg == null || bestImg.mWidth == 0) {
            if (params == null) {
                params = new LayoutParams(viewWidth, viewHeight);
            } else {
                params.width = viewWidth;
                params.height = viewHeight;
            }
        } else {
            // Full image: two thirds of the view width, height kept to the image's aspect ratio
            int w = (int) ((((double) viewWidth) * 2.0d) / 3.0d);
            int h = (bestImg.mHeight * w) / bestImg.mWidth;
            if (params == null) {
                params = new LayoutParams(w, h);
            } else {
                params.width = w;
                params.height = h;
            }
        }
        this.giantImageView.setLayoutParams(params);
        return params;
    }

    /**
     * Does nothing here; a subclass can override it to react to the size that was just applied,
     * and it runs before the request starts.
     */
    public void onImageSizeChanged(ImageInfo picInfo, int w, int h) {
    }

    /**
     * Builds a config from the image's own dimensions and hands the view, the image and the config
     * to GiantImageLoader.
     */
    public void loadGiantImage(ImageInfo imgInfo) {
        if (PatchProxy.isSupport(new Object[]{imgInfo}, this, changeQuickRedirect, false, 11063, new Class[]{ImageInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imgInfo}, this, changeQuickRedirect, false, 11063, new Class[]{ImageInfo.class}, Void.TYPE);
            return;
        }
        ImageRequestConfig imageRequestConfig = createRequestConfig(imgInfo);
        GiantImageLoader.load(this.giantImageView, imgInfo, imageRequestConfig);
    }

    public ImageRequestConfig createRequestConfig(ImageInfo imgInfo) {
        if (PatchProxy.isSupport(new Object[]{imgInfo}, this, changeQuickRedirect, false, 11064, new Class[]{ImageInfo.class}, ImageRequestConfig.class)) {
            return (ImageRequestConfig) PatchProxy.accessDispatch(new Object[]{imgInfo}, this, changeQuickRedirect, false, 11064, new Class[]{ImageInfo.class}, ImageRequestConfig.class);
        } else if (imgInfo == null || imgInfo.mWidth <= 0 || imgInfo.mHeight <= 0) {
            return null;
        } else {
            // Resizes the decode to the image's reported width and height; every other option
            // keeps the defaults of ImageRequestConfig.
            return ImageRequestConfig.create().setResizeOptions(new ResizeOptions(imgInfo.mWidth, imgInfo.mHeight));
        }
    }
}
