/*
 * Collects image request options, starting from fixed defaults, and copies them onto an image
 * pipeline ImageRequestBuilder for a given uri. Callers get an instance only through create, chain
 * the two setters, and then pass the result with a uri to toImageRequestBuilder. That method
 * returns the builder unbuilt, so the caller can still adjust it before building. Only the resize
 * options and the postprocessor can be changed; every other option keeps the constructor's value.
 */
package com.ss.android.essay.module_im_baseui.bubble;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 传到图片请求的参数
 */
public class ImageRequestConfig {
    /**
     * Hot-patch hook that PatchProxy checks before the factory and the conversion method run their
     * own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ImageRequest.RequestLevel lowestRequestLevel;
    private boolean autoRotateEnabled;
    private ResizeOptions resizeOptions;
    private ImageDecodeOptions decodeOptions;
    private ImageRequest.CacheChoice cacheChoice;
    private boolean progressiveRenderingEnabled;
    private boolean localThumbnailPreviewsEnabled;
    private Priority requestPriority;
    private Postprocessor postprocessor;

    public static ImageRequestConfig create() {
        return PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, true, 10280, new Class[0], ImageRequestConfig.class) ? (ImageRequestConfig) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, true, 10280, new Class[0], ImageRequestConfig.class) : new ImageRequestConfig();
    }

    /**
     * Uses the uri as the source and sets every stored option in turn, passing null resize options
     * or a null postprocessor through unchanged.
     */
    public static ImageRequestBuilder toImageRequestBuilder(ImageRequestConfig runtimeConfig, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{runtimeConfig, uri}, (Object) null, changeQuickRedirect, true, 10282, new Class[]{ImageRequestConfig.class, Uri.class}, ImageRequestBuilder.class)) {
            return (ImageRequestBuilder) PatchProxy.accessDispatch(new Object[]{runtimeConfig, uri}, (Object) null, changeQuickRedirect, true, 10282, new Class[]{ImageRequestConfig.class, Uri.class}, ImageRequestBuilder.class);
        } else {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            return builder.setLowestPermittedRequestLevel(runtimeConfig.lowestRequestLevel).setAutoRotateEnabled(runtimeConfig.autoRotateEnabled).setResizeOptions(runtimeConfig.resizeOptions).setImageDecodeOptions(runtimeConfig.decodeOptions).setCacheChoice(runtimeConfig.cacheChoice).setProgressiveRenderingEnabled(runtimeConfig.progressiveRenderingEnabled).setLocalThumbnailPreviewsEnabled(runtimeConfig.localThumbnailPreviewsEnabled).setRequestPriority(runtimeConfig.requestPriority).setPostprocessor(runtimeConfig.postprocessor);
        }
    }

    /**
     * FULL_FETCH as the lowest level lets a request go past the caches to the source. HIGH
     * priority applies to every request built from this class, since no setter changes it.
     */
    private ImageRequestConfig() {
        this.lowestRequestLevel = ImageRequest.RequestLevel.FULL_FETCH;
        this.autoRotateEnabled = false;
        this.resizeOptions = null;
        this.decodeOptions = ImageDecodeOptions.defaults();
        this.cacheChoice = ImageRequest.CacheChoice.DEFAULT;
        this.progressiveRenderingEnabled = false;
        this.localThumbnailPreviewsEnabled = false;
        this.requestPriority = Priority.HIGH;
        this.postprocessor = null;
    }

    /**
     * Returns this for chaining; BubbleImageBinder passes the scaled picture size here.
     */
    public ImageRequestConfig setResizeOptions3(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    /**
     * Returns this for chaining; the postprocessor is stored as given and copied into the builder
     * later.
     */
    public ImageRequestConfig setPostprocessor3(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }
}
