/*
 * Binds an image to a drawee through a builder wrapper. load swaps the wrapper's controller
 * listener for one that forwards each result to the caller's listener and then to the helper
 * listener. imageRequests turns the image's url list into one request per URL, all sharing one set
 * of options.
 */
package com.ss.android.essay.module_videoplay.utils;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ss.android.essay.mi_videoplay.callback.IVideoHelperListener;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an image of a video (its cover) into a drawee: every URL of the image's url list is a
 * candidate and the first available one shows. The result goes to the helper listener too.
 */
public final class FrescoHelper {
    private FrescoHelper() {
    }

    public static void load(SimpleDraweeView view, ImageInfo imageInfo, ImageRequestBuilderParamWithoutUri param,
                            DraweeControllerBuilderWithoutImageRequest builder, final IVideoHelperListener listener) {
        // Nothing is loaded, and neither listener is called, when the view or the image is null.
        if (view == null || imageInfo == null) {
            return;
        }
        final boolean isGif = imageInfo.mIsGif;
        // With no builder given, a fresh default wrapper is used, which has no caller listener.
        DraweeControllerBuilderWithoutImageRequest wrapper = builder != null ? builder
                : DraweeControllerBuilderWithoutImageRequest.newBuilder();
        // The caller's listener is read before it is replaced, so it still gets every result
        // through the wrapper listener.
        final ControllerListener callerListener = wrapper.getControllerListener();
        wrapper.setControllerListener(new BaseControllerListener<Object>() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (callerListener != null) {
                    callerListener.onFinalImageSet(id, imageInfo, animatable);
                }
                if (listener != null) {
                    // The gif flag is taken from the image, not from the decoded result, and is
                    // passed on both success and failure.
                    listener.onFinalImageSet(isGif);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (callerListener != null) {
                    callerListener.onFailure(id, throwable);
                }
                if (listener != null) {
                    listener.onFailure(isGif);
                }
            }
        });
        AbstractDraweeControllerBuilder controllerBuilder = wrapper.getControllerBuilder();
        ImageRequest[] requests = imageRequests(param, imageInfo);
        // An image with no usable URL gets null requests rather than an empty array. The true flag
        // has Fresco look for any of the requests in its caches before fetching them in order.
        controllerBuilder.setFirstAvailableImageRequests(requests.length > 0 ? requests : null, true);
        view.setController(controllerBuilder.build());
    }

    /** One request per non-empty URL of the list, in list order. */
    static ImageRequest[] imageRequests(ImageRequestBuilderParamWithoutUri param, ImageInfo info) {
        List<ImageRequest> requests = new ArrayList<ImageRequest>();
        if (info != null && !TextUtils.isEmpty(info.mUrlList)) {
            List<ImageUrlInfo> urls = ImageInfo.extractImageUrlList("", info.mUrlList);
            if (urls != null) {
                for (ImageUrlInfo url : urls) {
                    // Blank entries are skipped, so the array can be shorter than the url list.
                    if (!TextUtils.isEmpty(url.url)) {
                        requests.add(ImageRequestBuilderParamWithoutUri.builderFor(param, Uri.parse(url.url)).build());
                    }
                }
            }
        }
        return requests.toArray(new ImageRequest[requests.size()]);
    }
}
