/*
 * Chooses between a large and a middle image for one SimpleDraweeView and loads the chosen one
 * through Fresco. The choice depends on whether the large image is already in the disk cache, on
 * the network type and on the caller's load preference. If the preference forbids loading on a
 * slow mobile network and the chosen image is not cached, a fixed-size reload placeholder is shown
 * instead. Clicking that placeholder calls bindImage again with the policy ignored. Otherwise the
 * view is resized, its scale type or focus point is set, and realBindImage hands the image to
 * FrescoHelper with a tap-to-retry controller builder.
 */
package com.ss.android.essay.module_videoplay.utils;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_videoplay.callback.IVideoHelperListener;
import com.ss.android.essay.module_videoplay.R;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;
import com.ss.android.image.LoadImagePolicy;

import java.util.List;

/**
 * 对一个ImageView通过fresco加载图片,
 * 根据网络类型和用户的加图偏好在大图和中图之间选择.
 */
public class BindImageHelper {

    /**
     * Values for loadImagePref. Any value other than 0 or 1, such as 2, still loads an image on a
     * slow mobile network, but uses the middle image.
     */
    public static final int LOAD_IMAGE_PREF_NEVER = 0;
    public static final int LOAD_IMAGE_PREF_ALWAYS = 1;
    public static final int LOAD_IMAGE_PREF_WIFI = 2;

    protected final Context mContext;
    protected final SimpleDraweeView mSimpleDraweeView;

    /**
     * Focus point at the top-left corner of the image, applied when no scale type is passed.
     */
    public static final PointF POINT_F = new PointF(0, 0);

    /**
     * Both arguments are required, and a null for either one throws IllegalArgumentException.
     */
    public BindImageHelper(Context context, SimpleDraweeView simpleDraweeView) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        if (simpleDraweeView == null) {
            throw new IllegalArgumentException("image view is null!");
        }
        this.mContext = context;
        this.mSimpleDraweeView = simpleDraweeView;
    }

    /**
     *
     * @param ignoreLoadImagePolicy 是否忽略默认加图策略
     */
    public void bindImage(final ImageInfo middleImageInfo, boolean ignoreLoadImagePolicy, final ImageInfo largeImageInfo, final int imageViewWidth, final int imageViewHeight, ScalingUtils.ScaleType actualImageScaleType, final View.OnClickListener onImageViewClickListener, final int loadImagePref, final IVideoHelperListener listener) {
        // The view is hidden first, so any path that reaches neither the placeholder nor the
        // display branch leaves it GONE.
        mSimpleDraweeView.setVisibility(View.GONE);
        Uri largePicUri = getImageUri(largeImageInfo);
        ImageInfo usedImageInfo = largeImageInfo;
        // 磁盘缓存中是否已有大图
        boolean downloadedOrPreviewed = isDownloaded(largePicUri);
        // When the policy is ignored or the large image is already cached, the large image is used
        // whatever the network type.
        if (!ignoreLoadImagePolicy && !downloadedOrPreviewed) {
            LoadImagePolicy pre = LoadImagePolicy.ALWAYS;
            final NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(mContext);
            // The middle image is picked only on a connected network that is neither wifi nor 4G,
            // such as 3G, and only when the preference is not ALWAYS. For example, 3G with pref 0
            // picks the middle image and sets the policy to NEVER.
            if (networkType != NetworkUtils.NetworkType.WIFI
                    && networkType != NetworkUtils.NetworkType.NONE //无网络也要走下面的流程
                    && networkType != NetworkUtils.NetworkType.MOBILE_4G //4G已经可以显示大图了
                    && loadImagePref != LOAD_IMAGE_PREF_ALWAYS) {
                if (loadImagePref == LOAD_IMAGE_PREF_NEVER) {
                    pre = LoadImagePolicy.NEVER;
                }
                usedImageInfo = middleImageInfo;
            }
            // The URI is recomputed for the chosen image, so from here on largePicUri may hold the
            // middle image's URI, and the display check below tests that URI.
            largePicUri = getImageUri(usedImageInfo);
            boolean smallPicExistInCache = isDownloaded(largePicUri);//所选图片是否已在缓存中

            //不展示图片，给一个点击网络请求的接口
            if (pre == LoadImagePolicy.NEVER && !smallPicExistInCache) {
                loadImageInPolicyNever();
                mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing true here skips the network check, so the large image is loaded.
                        // The null scale type makes the reload use the top-left focus point.
                        bindImage(middleImageInfo, true, largeImageInfo, imageViewWidth, imageViewHeight, null, onImageViewClickListener, loadImagePref, listener); //点击之后直接加载大图
                    }
                });
                return;
            }
        }
        //展示图片
        if (imageViewWidth > 0 && largePicUri != null) {
            // usedImageInfo fills the last parameter, so the two-thirds sizing applies only when
            // the middle image was actually chosen, which is tested by reference equality.
            updateImageViewSizeForMiddleImage(middleImageInfo, ignoreLoadImagePolicy, imageViewWidth, imageViewHeight, usedImageInfo);

            GenericDraweeHierarchy hierarchy = mSimpleDraweeView.getHierarchy();
            if (actualImageScaleType != null) {
                hierarchy.setActualImageScaleType(actualImageScaleType);
            } else {
                hierarchy.setActualImageFocusPoint(POINT_F);
            }

            mSimpleDraweeView.setHierarchy(hierarchy);

            try {
                mSimpleDraweeView.setVisibility(View.VISIBLE);
            } catch(Exception ex) {
            }

            realBindImage(usedImageInfo, listener);
            // When no listener is passed, whatever click listener the view already has stays
            // attached.
            if (onImageViewClickListener != null) {
                mSimpleDraweeView.setOnClickListener(onImageViewClickListener);
            }
        }
    }

    /**
     * The view's existing layout params object is reused when present, and the params that were
     * applied are returned. For example, a width of 600 with a 300x200 middle image gives a width
     * of 400 and a height of 400*200/300 = 266, using integer division. The mWidth check prevents
     * a division by zero. In every other case the passed width and height are used unchanged.
     */
    public ViewGroup.LayoutParams updateImageViewSizeForMiddleImage(ImageInfo originalImageInfo, boolean ignoreLoadImagePolicy , int imageViewWidth, int imageViewHeight, ImageInfo middleImageInfo) {
        ViewGroup.LayoutParams layoutParams = mSimpleDraweeView.getLayoutParams();
        //使用中图时按2/3宽度和中图的宽高比显示
        if (!ignoreLoadImagePolicy && middleImageInfo == originalImageInfo && middleImageInfo != null && middleImageInfo.mWidth != 0) {
            imageViewWidth = (int)(imageViewWidth * 2.0 / 3.0);
            imageViewHeight = imageViewWidth * middleImageInfo.mHeight / middleImageInfo.mWidth;

            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(imageViewWidth, imageViewHeight);
            } else {
                layoutParams.width = imageViewWidth;
                layoutParams.height = imageViewHeight;
            }
        }
        //其他情况按照传入的宽高展示
        else {
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(imageViewWidth, imageViewHeight);
            } else {
                layoutParams.width = imageViewWidth;
                layoutParams.height = imageViewHeight;
            }
        }

        mSimpleDraweeView.setLayoutParams(layoutParams);
        return layoutParams;
    }

    /**
     * Returns null when the image is missing or has a zero width or height. Otherwise the decode
     * is resized to the image's own dimensions.
     */
    public ImageRequestBuilderParamWithoutUri createParam(ImageInfo mediumImage) {
        ImageRequestBuilderParamWithoutUri param = null;
        if (mediumImage != null && mediumImage.mWidth != 0 && mediumImage.mHeight != 0) {
            param = ImageRequestBuilderParamWithoutUri.emptyParam()
                    .setResizeOptions(new ResizeOptions(mediumImage.mWidth, mediumImage.mHeight));
        }
        return param;
    }

    /**
     * A new builder is made on each call. It reuses the view's current controller as the old
     * controller and enables tap-to-retry.
     */
    public void realBindImage(ImageInfo mediumImageInfo, final IVideoHelperListener listener){
        DraweeControllerBuilderWithoutImageRequest draweeControllerBuilder = DraweeControllerBuilderWithoutImageRequest.newBuilder()
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController());
        FrescoHelper.load(mSimpleDraweeView, mediumImageInfo, createParam(mediumImageInfo), draweeControllerBuilder, listener);
    }

    /**
     * Only Fresco's main disk file cache is checked, using the encoded cache key with a null
     * caller context, so the memory cache is not consulted. A null uri gives false.
     */
    public static boolean isDownloaded(Uri uri) {
        if (uri == null) {
            return false;
        }
        ImageRequest request = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            return true;
        }
        return false;
    }

    private void loadImageInPolicyNever() {
        ViewGroup.LayoutParams layoutParams = mSimpleDraweeView.getLayoutParams();
        // The placeholder size is fixed at 240x120 dp, converted to pixels and truncated to int.
        int imageViewWidth = (int) UIUtils.dip2Px(mContext, 240);
        int imageViewHeight = (int) UIUtils.dip2Px(mContext, 120);
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(imageViewWidth, imageViewHeight);
        } else {
            layoutParams.width = imageViewWidth;
            layoutParams.height = imageViewHeight;
        }

        mSimpleDraweeView.setLayoutParams(layoutParams);

        GenericDraweeHierarchy hierarchy = mSimpleDraweeView.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.list_image_reload_placeholder);
        mSimpleDraweeView.setHierarchy(hierarchy);

        mSimpleDraweeView.setImageURI("");
        mSimpleDraweeView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the parsed first entry of the extracted URL list. It returns null when the info is
     * null or the list is null or empty.
     */
    private Uri getImageUri(ImageInfo mImageInfo) {
        if (mImageInfo != null) {
            List<ImageUrlInfo> urlInfos = ImageInfo.extractImageUrlList("", mImageInfo.mUrlList);
            if (urlInfos != null && !urlInfos.isEmpty()) {
                return Uri.parse(urlInfos.get(0).url);
            }
        }
        return null;
    }

}
