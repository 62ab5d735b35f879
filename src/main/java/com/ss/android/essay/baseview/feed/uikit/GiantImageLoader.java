/*
 * Starts loading an ImageInfo into a GiantImageView and reports each outcome to EssayMonitor. load
 * attaches a controller listener, has buildRequests turn each non-empty URL of the image into a
 * pipeline request shaped by the optional ImageRequestConfig, and sets only the first request on
 * the view. With a null view or image, load does nothing at all. When no request can be built, the
 * listener is still added but the view's request is not replaced.
 */
package com.ss.android.essay.baseview.feed.uikit;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.widget.GiantImageView;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;
import com.ss.android.sdk.EssayMonitor;

import java.util.ArrayList;
import java.util.List;

public class GiantImageLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Callable from any caller with a nullable config; the config only shapes the request and does
     * not decide whether one is made.
     */
    public static void load(final GiantImageView view, ImageInfo imgInfo, final ImageRequestConfig config) {
        if (PatchProxy.isSupport(new Object[]{view, imgInfo, config}, null, changeQuickRedirect, true, 11055, new Class[]{GiantImageView.class, ImageInfo.class, ImageRequestConfig.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, imgInfo, config}, null, changeQuickRedirect, true, 11055, new Class[]{GiantImageView.class, ImageInfo.class, ImageRequestConfig.class}, Void.TYPE);
        } else if (view != null && imgInfo != null) {
            // A new listener is set on every load. onFinalImageSet reports status 0, and onFailure,
            // which receives a Throwable, reports status 1. Both use the same key.
            view.addControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                    if (PatchProxy.isSupport(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, 11099, new Class[]{String.class, com.facebook.imagepipeline.image.ImageInfo.class, Animatable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, 11099, new Class[]{String.class, com.facebook.imagepipeline.image.ImageInfo.class, Animatable.class}, Void.TYPE);
                        return;
                    }
                    // Status 0 marks a successful final image under the key
                    // essay_load_static_image.
                    EssayMonitor.monitorStatusRate("essay_load_static_image", 0, null);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (PatchProxy.isSupport(new Object[]{id, throwable}, this, changeQuickRedirect, false, 11100, new Class[]{String.class, Throwable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{id, throwable}, this, changeQuickRedirect, false, 11100, new Class[]{String.class, Throwable.class}, Void.TYPE);
                        return;
                    }
                    EssayMonitor.monitorStatusRate("essay_load_static_image", 1, null);
                }
            });
            // An empty array means the URL list gave no usable entry; the view's current request
            // then stays as it was.
            ImageRequest[] requests = buildRequests(config, imgInfo);
            if (requests != null && requests.length > 0) {
                // Only the request built from the first non-empty URL is set on the view.
                view.setImageRequest(requests[0]);
            }
        }
    }

    /**
     * Makes one request per non-empty URL, in list order; for example, entries a, an empty one and
     * b give two requests, for a and b. An empty array, never null, stands for every failure case.
     */
    private static ImageRequest[] buildRequests(ImageRequestConfig config, ImageInfo imgInfo) {
        if (PatchProxy.isSupport(new Object[]{config, imgInfo}, null, changeQuickRedirect, true, 11056, new Class[]{ImageRequestConfig.class, ImageInfo.class}, ImageRequest[].class)) {
            return (ImageRequest[]) PatchProxy.accessDispatch(new Object[]{config, imgInfo}, null, changeQuickRedirect, true, 11056, new Class[]{ImageRequestConfig.class, ImageInfo.class}, ImageRequest[].class);
        } else if (imgInfo == null || TextUtils.isEmpty(imgInfo.mUrlList)) {
            return new ImageRequest[0];
        } else {
            List<ImageUrlInfo> uriList = ImageInfo.extractImageUrlList("", imgInfo.mUrlList);
            if (uriList == null || uriList.isEmpty()) {
                return new ImageRequest[0];
            }
            List<ImageRequest> requestList = new ArrayList<>();
            for (ImageUrlInfo uriInfo : uriList) {
                if (!TextUtils.isEmpty(uriInfo.url)) {
                    Uri uri = Uri.parse(uriInfo.url);
                    ImageRequestBuilder builder;
                    // Without a config the builder carries only the source URI and the pipeline
                    // defaults; with one, all nine config fields are copied onto it.
                    if (config == null) {
                        builder = ImageRequestBuilder.newBuilderWithSource(uri);
                    } else {
                        builder = ImageRequestConfig.buildRequest(config, uri);
                    }
                    requestList.add(builder.build());
                }
            }
            if (requestList.isEmpty()) {
                return new ImageRequest[0];
            }
            return requestList.toArray(new ImageRequest[requestList.size()]);
        }
    }
}
