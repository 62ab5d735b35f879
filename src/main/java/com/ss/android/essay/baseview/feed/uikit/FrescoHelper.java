/*
 * Loads images into a SimpleDraweeView through Fresco. load turns an ImageInfo's url list into
 * ordered image requests via getImageRequests and builds a controller from a caller's builder or a
 * fresh one. It also wraps the builder's existing listener, so every callback still reaches it
 * while successes and failures are reported to EssayMonitor. After the controller is set,
 * setRetyManager can swap its retry manager through reflection. bindDrawableResource shows a
 * packaged drawable instead of a network image.
 */
package com.ss.android.essay.baseview.feed.uikit;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.components.RetryManager;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;
import com.ss.android.sdk.EssayMonitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Fresco 相关辅助
 *
 */
public final class FrescoHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 加载多张图片
     *
     * @param simpleviw
     * @param imageInfo
     * @param config
     * @param builder
     */
    public static void load(SimpleDraweeView simpleviw, ImageInfo imageInfo, ImageRequestConfig config, ImageControllerBuilder builder) {
        // When a runtime patch is registered for this method, PatchProxy runs it instead of the
        // body; every method here, and each listener callback below, is guarded the same way.
        if (PatchProxy.isSupport(new Object[]{simpleviw, imageInfo, config, builder}, (Object) null, changeQuickRedirect, true, 11026, new Class[]{SimpleDraweeView.class, ImageInfo.class, ImageRequestConfig.class, ImageControllerBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{simpleviw, imageInfo, config, builder}, (Object) null, changeQuickRedirect, true, 11026, new Class[]{SimpleDraweeView.class, ImageInfo.class, ImageRequestConfig.class, ImageControllerBuilder.class}, Void.TYPE);
        } else if (simpleviw != null && imageInfo != null) {
            // Captured as final so the anonymous listener can pick the gif or static monitor key.
            final boolean isGif = imageInfo != null ? imageInfo.mIsGif : false;
            AbstractDraweeControllerBuilder requestbuilder = null;
            if (builder == null) {
                requestbuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
            } else {
                // A caller's builder keeps whatever it set besides the image requests, which are
                // replaced next.
                requestbuilder = builder.build();
            }
            // The view shows the first request, in list order, that yields an image.
            requestbuilder.setFirstAvailableImageRequests(getImageRequests(config, imageInfo), true);
            // Must be read before setControllerListener replaces it; reading it afterwards would
            // make the wrapper forward to itself.
            final com.facebook.drawee.controller.ControllerListener lisinet = requestbuilder.getControllerListener();
            // Timestamp of the load call, so the gif timing runs from this call until the final
            // image is set.
            final long finalCurTime = System.currentTimeMillis();
            requestbuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onFinalImageSet(String id, Object extras, Animatable drawable) {
                    if (PatchProxy.isSupport(new Object[]{id, extras, drawable}, this, changeQuickRedirect, false, 11093, new Class[]{String.class, Object.class, Animatable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{id, extras, drawable}, this, changeQuickRedirect, false, 11093, new Class[]{String.class, Object.class, Animatable.class}, Void.TYPE);
                        return;
                    }
                    // The caller's listener is told first, then the metrics are recorded.
                    if (lisinet != null) {
                        lisinet.onFinalImageSet(id, extras, drawable);
                    }
                    if (isGif) {
                        // Only gifs report elapsed milliseconds; e.g. a gif requested at t and
                        // shown at t+850 logs 850.
                        EssayMonitor.monitorDirectOnTimer("essay_gif_download", "download_time", System.currentTimeMillis() - finalCurTime);
                    }
                    // Status 0 marks a successful load under the gif or static key; onFailure logs
                    // 1 under the same key, so each key counts both outcomes.
                    EssayMonitor.monitorStatusRate(isGif ? "essay_load_gif_image" : "essay_load_static_image", 0, null);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (PatchProxy.isSupport(new Object[]{id, throwable}, this, changeQuickRedirect, false, 11094, new Class[]{String.class, Throwable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{id, throwable}, this, changeQuickRedirect, false, 11094, new Class[]{String.class, Throwable.class}, Void.TYPE);
                        return;
                    }
                    if (lisinet != null) {
                        lisinet.onFailure(id, throwable);
                    }
                    // Failure counterpart of the success report; intermediate failures are only
                    // forwarded and not counted.
                    EssayMonitor.monitorStatusRate(isGif ? "essay_load_gif_image" : "essay_load_static_image", 1, null);
                }

                @Override
                public void onSubmit(String id, Object extras) {
                    if (PatchProxy.isSupport(new Object[]{id, extras}, this, changeQuickRedirect, false, 11095, new Class[]{String.class, Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{id, extras}, this, changeQuickRedirect, false, 11095, new Class[]{String.class, Object.class}, Void.TYPE);
                    } else if (lisinet != null) {
                        lisinet.onSubmit(id, extras);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, Object extras) {
                    if (PatchProxy.isSupport(new Object[]{id, extras}, this, changeQuickRedirect, false, 11096, new Class[]{String.class, Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{id, extras}, this, changeQuickRedirect, false, 11096, new Class[]{String.class, Object.class}, Void.TYPE);
                    } else if (lisinet != null) {
                        lisinet.onIntermediateImageSet(id, extras);
                    }
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    if (PatchProxy.isSupport(new Object[]{id, throwable}, this, changeQuickRedirect, false, 11097, new Class[]{String.class, Throwable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{id, throwable}, this, changeQuickRedirect, false, 11097, new Class[]{String.class, Throwable.class}, Void.TYPE);
                    } else if (lisinet != null) {
                        lisinet.onIntermediateImageFailed(id, throwable);
                    }
                }

                @Override
                public void onRelease(String s) {
                    if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 11098, new Class[]{String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 11098, new Class[]{String.class}, Void.TYPE);
                    } else if (lisinet != null) {
                        lisinet.onRelease(s);
                    }
                }
            });
            // The controller must be on the view before setRetyManager, which reads it back from
            // the view.
            simpleviw.setController(requestbuilder.build());
            // The retry manager is replaced only when requestbuilder.getTapToRetryEnabled() returns true.
            if (requestbuilder.getTapToRetryEnabled()) {
                setRetyManager(simpleviw);
            }
        }
    }

    /**
     * 将图片信息中的地址列表转换为图片请求数组
     *
     * @param config
     * @param info
     * @return
     */
    private static ImageRequest[] getImageRequests(ImageRequestConfig config, ImageInfo info) {
        ImageRequest[] imageRequest;
        if (PatchProxy.isSupport(new Object[]{config, info}, (Object) null, changeQuickRedirect, true, 11027, new Class[]{ImageRequestConfig.class, ImageInfo.class}, ImageRequest[].class)) {
            return (ImageRequest[]) PatchProxy.accessDispatch(new Object[]{config, info}, (Object) null, changeQuickRedirect, true, 11027, new Class[]{ImageRequestConfig.class, ImageInfo.class}, ImageRequest[].class);
        } else if (info == null || TextUtils.isEmpty(info.mUrlList)) {
            return new ImageRequest[0];
        } else {
            List<ImageUrlInfo> list = ImageInfo.extractImageUrlList("", info.mUrlList);
            if (list == null || list.isEmpty()) {
                return new ImageRequest[0];
            }
            List<ImageRequest> requests = new ArrayList<>();
            // Keeps list order and skips empty urls; e.g. urls a, empty, b give two requests, a
            // then b.
            for (ImageUrlInfo urlInfo : list) {
                if (!TextUtils.isEmpty(urlInfo.url)) {
                    Uri uri = Uri.parse(urlInfo.url);
                    ImageRequestBuilder build = null;
                    // Without a config, each request is Fresco's default for its uri; with one,
                    // ImageRequestConfig.buildRequest applies the config to the builder.
                    if (config == null) {
                        build = ImageRequestBuilder.newBuilderWithSource(uri);
                    } else {
                        build = ImageRequestConfig.buildRequest(config, uri);
                    }
                    requests.add(build.build());
                }
            }
            if (requests.isEmpty()) {
                imageRequest = new ImageRequest[0];
            } else {
                imageRequest = requests.toArray(new ImageRequest[requests.size()]);
            }
            return imageRequest;
        }
    }

    public static void setRetyManager(SimpleDraweeView imageView) {
        if (PatchProxy.isSupport(new Object[]{imageView}, (Object) null, changeQuickRedirect, true, 11028, new Class[]{SimpleDraweeView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageView}, (Object) null, changeQuickRedirect, true, 11028, new Class[]{SimpleDraweeView.class}, Void.TYPE);
        } else if (imageView != null) {
            // Only controllers built on AbstractDraweeController can be changed; any other
            // controller, or a view without one, keeps its retry behaviour.
            com.facebook.drawee.interfaces.DraweeController controller = imageView.getController();
            if (controller instanceof AbstractDraweeController) {
                // Any reflection failure is swallowed, so the controller then keeps its existing
                // retry manager and the load goes on.
                try {
                    // setRetryManager 不是公开方法，通过反射替换重试策略
                    Method retyManager = AbstractDraweeController.class.getDeclaredMethod("setRetryManager", new Class[]{RetryManager.class});
                    if (retyManager != null) {
                        retyManager.setAccessible(true);
                        // Installs a new ImageHierarchy as this controller's retry manager; each
                        // call gives the controller its own instance.
                        retyManager.invoke(controller, new Object[]{new ImageHierarchy()});
                    }
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e2) {
                }
            }
        }
    }

    public static void bindDrawableResource(SimpleDraweeView imageView, int res) {
        if (PatchProxy.isSupport(new Object[]{imageView, new Integer(res)}, (Object) null, changeQuickRedirect, true, 11029, new Class[]{SimpleDraweeView.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageView, new Integer(res)}, (Object) null, changeQuickRedirect, true, 11029, new Class[]{SimpleDraweeView.class, Integer.TYPE}, Void.TYPE);
        } else if (imageView != null) {
            imageView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(Uri.parse("res:///" + res)).build());
        }
    }
}
