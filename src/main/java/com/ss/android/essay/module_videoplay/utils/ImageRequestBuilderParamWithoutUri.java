package com.ss.android.essay.module_videoplay.utils;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * The options of an image request without its URI, so one set serves every URL of an image's
 * url list (see FrescoHelper.load). Defaults: high priority, full fetch, no resizing.
 */
public class ImageRequestBuilderParamWithoutUri {
    private ResizeOptions resizeOptions;
    private Postprocessor postprocessor;
    private Priority requestPriority = Priority.HIGH;
    private ImageRequest.RequestLevel lowestRequestLevel = ImageRequest.RequestLevel.FULL_FETCH;
    private ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.defaults();

    private ImageRequestBuilderParamWithoutUri() {
    }

    public static ImageRequestBuilderParamWithoutUri emptyParam() {
        return new ImageRequestBuilderParamWithoutUri();
    }

    public ImageRequestBuilderParamWithoutUri setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    public ImageRequestBuilderParamWithoutUri setPostprocessor(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }

    public ImageRequestBuilderParamWithoutUri setRequestPriority(Priority priority) {
        this.requestPriority = priority;
        return this;
    }

    /** A builder for uri with these options; null options give a plain builder. */
    public static ImageRequestBuilder builderFor(ImageRequestBuilderParamWithoutUri param, Uri uri) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (param != null) {
            builder.setResizeOptions(param.resizeOptions)
                    .setPostprocessor(param.postprocessor)
                    .setRequestPriority(param.requestPriority)
                    .setLowestPermittedRequestLevel(param.lowestRequestLevel)
                    .setImageDecodeOptions(param.imageDecodeOptions);
        }
        return builder;
    }
}
