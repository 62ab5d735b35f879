/*
 * Holds a set of image pipeline request options that can be reused, and copies them onto a new
 * ImageRequestBuilder for each URI. Instances come only from create(), start from the field
 * defaults, and can change only the resize options and the postprocessor, through setters that
 * return the same instance for chaining. buildRequest then applies every field to a fresh builder,
 * so one config can shape many URIs.
 */
package com.ss.android.essay.baseview.feed.uikit;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ImageRequestConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Defaults are no auto-rotation, the default cache, default decode options, no local thumbnail
     * previews, a full network fetch allowed, no postprocessor, no progressive rendering, high
     * priority and no resizing; only the postprocessor and resizeOptions have setters.
     */
    private boolean autoRotateEnabled = false;
    private ImageRequest.CacheChoice cacheChoice = ImageRequest.CacheChoice.DEFAULT;
    private ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.defaults();
    private boolean localThumbnailPreviewsEnabled = false;
    private ImageRequest.RequestLevel lowestRequestLevel = ImageRequest.RequestLevel.FULL_FETCH;
    private Postprocessor postprocessor = null;
    private boolean progressiveRenderingEnabled = false;
    private Priority requestPriority = Priority.HIGH;
    private ResizeOptions resizeOptions = null;

    public static ImageRequestConfig create() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 11065, new Class[0], ImageRequestConfig.class)) {
            return (ImageRequestConfig) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 11065, new Class[0], ImageRequestConfig.class);
        }
        return new ImageRequestConfig();
    }

    /**
     * The config must be non-null because its fields are read directly; GiantImageLoader calls
     * this only after a null check. A builder is returned rather than a built request, so the
     * caller can still change it before build().
     */
    public static ImageRequestBuilder buildRequest(ImageRequestConfig config, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{config, uri}, null, changeQuickRedirect, true, 11067, new Class[]{ImageRequestConfig.class, Uri.class}, ImageRequestBuilder.class)) {
            return (ImageRequestBuilder) PatchProxy.accessDispatch(new Object[]{config, uri}, null, changeQuickRedirect, true, 11067, new Class[]{ImageRequestConfig.class, Uri.class}, ImageRequestBuilder.class);
        }
        return ImageRequestBuilder.newBuilderWithSource(uri).setLowestPermittedRequestLevel(config.lowestRequestLevel).setAutoRotateEnabled(config.autoRotateEnabled).setResizeOptions(config.resizeOptions).setImageDecodeOptions(config.imageDecodeOptions).setCacheChoice(config.cacheChoice).setProgressiveRenderingEnabled(config.progressiveRenderingEnabled).setLocalThumbnailPreviewsEnabled(config.localThumbnailPreviewsEnabled).setRequestPriority(config.requestPriority).setPostprocessor(config.postprocessor);
    }

    /**
     * Being private, the constructor leaves create() as the only way to get an instance.
     */
    private ImageRequestConfig() {
    }

    /**
     * Returns this, so create().setResizeOptions(...) can be chained as createRequestConfig does;
     * passing null brings back the default of no resizing.
     */
    public ImageRequestConfig setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    /**
     * Returns this for chaining; null means the decoded image is used without postprocessing.
     */
    public ImageRequestConfig setPostprocessor(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }
}
