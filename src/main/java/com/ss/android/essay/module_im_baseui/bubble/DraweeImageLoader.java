/*
 * Loads an image into a SimpleDraweeView from an ImageInfo URL list or, when that list is absent,
 * from a local file path. load takes a Fresco controller builder, either fresh or from a
 * DraweeBuilder, and gives it the requests from buildRequests. It then wraps the builder's
 * listener, builds the controller and sets it on the view. When tap-to-retry is on in that
 * builder, retryFailed attaches a RetryPolicy to the view's controller through reflection. An
 * optional ImageRequestConfig shapes each request.
 */
package com.ss.android.essay.module_im_baseui.bubble;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.components.RetryManager;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class DraweeImageLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void load(SimpleDraweeView simpleDraweeView, ImageInfo imageInfo, String filePath, ImageRequestConfig requestConfig, DraweeBuilder builder) {
        if (PatchProxy.isSupport(new Object[]{simpleDraweeView, imageInfo, filePath, requestConfig, builder}, null, changeQuickRedirect, true, 10275, new Class[]{SimpleDraweeView.class, ImageInfo.class, String.class, ImageRequestConfig.class, DraweeBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{simpleDraweeView, imageInfo, filePath, requestConfig, builder}, null, changeQuickRedirect, true, 10275, new Class[]{SimpleDraweeView.class, ImageInfo.class, String.class, ImageRequestConfig.class, DraweeBuilder.class}, Void.TYPE);
        } else if (simpleDraweeView != null) {
            if (imageInfo != null || !TextUtils.isEmpty(filePath)) {
                boolean isAnimated;
                if (imageInfo != null) {
                    isAnimated = imageInfo.mIsGif;
                } else {
                    isAnimated = false;
                }
                AbstractDraweeControllerBuilder controllerBuilder;
                // A fresh Fresco builder carries none of a DraweeBuilder's settings, such as its
                // tap-to-retry flag.
                if (builder == null) {
                    controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                } else {
                    controllerBuilder = builder.getBuilder();
                }
                // Fresco tries the requests in order and shows the first one available. The true
                // flag makes it look in its caches for each request before fetching any.
                controllerBuilder.setFirstAvailableImageRequests(buildRequests(requestConfig, imageInfo, filePath), true);
                // Wrap the builder's current listener so every callback is forwarded to it
                final ControllerListener listener = controllerBuilder.getControllerListener();
                controllerBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        if (PatchProxy.isSupport(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, 10325, new Class[]{String.class, Object.class, Animatable.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, 10325, new Class[]{String.class, Object.class, Animatable.class}, Void.TYPE);
                        } else if (listener != null) {
                            listener.onFinalImageSet(id, imageInfo, animatable);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (PatchProxy.isSupport(new Object[]{id, throwable}, this, changeQuickRedirect, false, 10326, new Class[]{String.class, Throwable.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{id, throwable}, this, changeQuickRedirect, false, 10326, new Class[]{String.class, Throwable.class}, Void.TYPE);
                        } else if (listener != null) {
                            listener.onFailure(id, throwable);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object imageInfo) {
                        if (PatchProxy.isSupport(new Object[]{id, imageInfo}, this, changeQuickRedirect, false, 10327, new Class[]{String.class, Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{id, imageInfo}, this, changeQuickRedirect, false, 10327, new Class[]{String.class, Object.class}, Void.TYPE);
                        } else if (listener != null) {
                            listener.onIntermediateImageSet(id, imageInfo);
                        }
                    }

                    @Override
                    public void onSubmit(String id, Object imageInfo) {
                        if (PatchProxy.isSupport(new Object[]{id, imageInfo}, this, changeQuickRedirect, false, 10328, new Class[]{String.class, Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{id, imageInfo}, this, changeQuickRedirect, false, 10328, new Class[]{String.class, Object.class}, Void.TYPE);
                        } else if (listener != null) {
                            listener.onSubmit(id, imageInfo);
                        }
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        if (PatchProxy.isSupport(new Object[]{id, throwable}, this, changeQuickRedirect, false, 10329, new Class[]{String.class, Throwable.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{id, throwable}, this, changeQuickRedirect, false, 10329, new Class[]{String.class, Throwable.class}, Void.TYPE);
                        } else if (listener != null) {
                            listener.onIntermediateImageFailed(id, throwable);
                        }
                    }

                    @Override
                    public void onRelease(String id) {
                        if (PatchProxy.isSupport(new Object[]{id}, this, changeQuickRedirect, false, 10330, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{id}, this, changeQuickRedirect, false, 10330, new Class[]{String.class}, Void.TYPE);
                        } else if (listener != null) {
                            listener.onRelease(id);
                        }
                    }
                });
                // Set first because retryFailed reads the controller back from the view.
                simpleDraweeView.setController(controllerBuilder.build());
                // The flag comes from the builder; when a DraweeBuilder is passed,
                // DraweeBuilder.setRetryEnabled sets it.
                if (controllerBuilder.getTapToRetryEnabled()) {
                    retryFailed(simpleDraweeView);
                }
            }
        }
    }

    private static ImageRequest[] buildRequests(ImageRequestConfig config, ImageInfo imageInfo, String filePath) {
        if (PatchProxy.isSupport(new Object[]{config, imageInfo, filePath}, null, changeQuickRedirect, true, 10276, new Class[]{ImageRequestConfig.class, ImageInfo.class, String.class}, ImageRequest[].class)) {
            return (ImageRequest[]) PatchProxy.accessDispatch(new Object[]{config, imageInfo, filePath}, null, changeQuickRedirect, true, 10276, new Class[]{ImageRequestConfig.class, ImageInfo.class, String.class}, ImageRequest[].class);
        } else if (imageInfo == null && TextUtils.isEmpty(filePath)) {
            return new ImageRequest[0];
        } else {
            List<ImageRequest> requests = new ArrayList();
            // The URL list wins whenever it is non-empty. The file path is used only when there is
            // no ImageInfo or its URL list is empty.
            if (imageInfo == null || TextUtils.isEmpty(imageInfo.mUrlList)) {
                if (!TextUtils.isEmpty(filePath)) {
                    // A local file is addressed with a file URI built from the path.
                    Uri uri = Uri.fromFile(new File(filePath));
                    // Without a config the request uses the image pipeline defaults. With one,
                    // ImageRequestConfig.toImageRequestBuilder applies it to the URI.
                    if (config == null) {
                        requests.add(ImageRequestBuilder.newBuilderWithSource(uri).build());
                    } else {
                        requests.add(ImageRequestConfig.toImageRequestBuilder(config, uri).build());
                    }
                }
            } else {
                List<ImageUrlInfo> infos = ImageInfo.extractImageUrlList("", imageInfo.mUrlList);
                // If the URL list yields no entries, the result is empty and the file path is not
                // tried.
                if (infos == null || infos.isEmpty()) {
                    return new ImageRequest[0];
                }
                for (ImageUrlInfo imageUrlInfo : infos) {
                    // Blank URLs are skipped and the rest keep their order. Example: three entries
                    // with a blank middle one give two requests, the first and then the third.
                    if (!TextUtils.isEmpty(imageUrlInfo.url)) {
                        Uri uri = Uri.parse(imageUrlInfo.url);
                        if (config == null) {
                            requests.add(ImageRequestBuilder.newBuilderWithSource(uri).build());
                        } else {
                            requests.add(ImageRequestConfig.toImageRequestBuilder(config, uri).build());
                        }
                    }
                }
            }
            // An empty array, never null, is returned whenever nothing usable was found.
            if (requests.isEmpty()) {
                return new ImageRequest[0];
            }
            return requests.toArray(new ImageRequest[requests.size()]);
        }
    }

    /**
     * Attaches a new RetryPolicy to the view's current controller. Only an
     * AbstractDraweeController can take it; any other controller, or a null view, is left
     * unchanged.
     */
    public static void retryFailed(SimpleDraweeView imageView) {
        if (PatchProxy.isSupport(new Object[]{imageView}, null, changeQuickRedirect, true, 10277, new Class[]{SimpleDraweeView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageView}, null, changeQuickRedirect, true, 10277, new Class[]{SimpleDraweeView.class}, Void.TYPE);
        } else if (imageView != null) {
            com.facebook.drawee.interfaces.DraweeController controller = imageView.getController();
            if (controller instanceof AbstractDraweeController) {
                // setRetryManager is not accessible, so it is invoked through reflection
                try {
                    // The three reflection failures caught below are ignored, and retryFailed then
                    // returns normally.
                    Method method = AbstractDraweeController.class.getDeclaredMethod("setRetryManager", new Class[]{RetryManager.class});
                    if (method != null) {
                        method.setAccessible(true);
                        method.invoke(controller, new Object[]{new RetryPolicy()});
                    }
                } catch (NoSuchMethodException x) {
                } catch (InvocationTargetException x2) {
                } catch (IllegalAccessException x3) {
                }
            }
        }
    }
}
