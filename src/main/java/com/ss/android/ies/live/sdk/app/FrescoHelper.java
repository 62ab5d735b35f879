/*
 * Binds image-model URLs to Fresco drawee views and looks those URLs up in Fresco's main disk
 * cache. The bind methods turn each non-empty URL into an ImageRequest through
 * createImageRequests. They then hand the array to a new controller that shows the first request
 * that can be served. The cache helpers build the encoded cache key for a URI and use it to test
 * or read the main file cache. They resolve cached files to paths, optionally copying them into
 * the app's image directory, and tryDownloadImage fills that cache ahead of time. Fresco must be
 * initialized before any of these calls.
 */
package com.ss.android.ies.live.sdk.app;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.bytedance.common.utility.FileNameUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.ss.android.ies.live.sdk.image.ImageModel;
import com.ss.android.image.ImageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrescoHelper {
    public static void bindGifImage(SimpleDraweeView v, ImageModel model) {
        // An empty or missing model returns without touching the view, so whatever it showed
        // before stays visible.
        if (v == null || model == null || model.getUrls() == null || model.getUrls().size() == 0) {
            return;
        }
        ImageRequest[] reqs = createImageRequests(model, null, null);
        if (reqs == null || reqs.length == 0) {
            return;
        }

        // Passing the view's current controller lets Fresco reuse it rather than build a fresh
        // one, and auto-play starts an animated image as soon as its frames arrive.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(v.getController()).setFirstAvailableImageRequests(reqs).setAutoPlayAnimations(true).build();
        v.setController(controller);
    }

    public static void bindDrawableResource(SimpleDraweeView v, int resID) {
        if (v == null) {
            return;
        }

        ImageRequest req = ImageRequestBuilder.newBuilderWithResourceId(resID).build();
        v.setImageURI(req.getSourceUri());
    }

    public static void bindImage(SimpleDraweeView v, ImageModel model, ControllerListener listener) {
        bindImage(v, model, -1, -1, null, listener);
    }

    public static void bindImage(SimpleDraweeView v, ImageModel model, int width, int height, ControllerListener listener) {
        bindImage(v, model, width, height, null, listener);
    }

    public static void bindImage(SimpleDraweeView v, ImageModel model, Postprocessor postprocessor) {
        bindImage(v, model, -1, -1, postprocessor, null);
    }

    public static void bindImage(SimpleDraweeView v, ImageModel model) {
        bindImage(v, model, -1, -1, null, null);
    }

    public static void bindImage(SimpleDraweeView v, ImageModel model, int width, int height) {
        bindImage(v, model, width, height, null, null);
    }

    /**
     * The other overloads pass -1 for width and height, meaning no resize. Both must be positive
     * to resize, so bindImage(v, m, 100, 0) loads at full size.
     */
    public static void bindImage(SimpleDraweeView v, ImageModel model, int width, int height, Postprocessor postprocessor, ControllerListener listener) {
        if (v == null || model == null || model.getUrls() == null || model.getUrls().size() == 0) {
            return;
        }

        ImageRequest[] reqs = createImageRequests(model, (width > 0 && height > 0) ? new ResizeOptions(width, height) : null, postprocessor);
        // No null check is needed because createImageRequests returns an empty array rather than
        // null. The array is empty when every URL in the model is an empty string.
        if (reqs.length == 0) {
            return;
        }

        // The listener may be null, in which case no load callbacks are delivered.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(v.getController()).setFirstAvailableImageRequests(reqs).setControllerListener(listener).build();
        v.setController(controller);
    }

    public static ImageRequest[] createImageRequests(ImageModel model, ResizeOptions resizeOptions, Postprocessor postprocessor) {
        if (model == null || model.getUrls() == null || model.getUrls().size() == 0) {
            return new ImageRequest[0];
        }

        List<ImageRequest> list = new ArrayList<>();
        for (String url : model.getUrls()) {
            if (StringUtils.isEmpty(url))
                continue;

            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            if (postprocessor != null) {
                builder.setPostprocessor(postprocessor);
            }
            if (resizeOptions != null) {
                builder.setResizeOptions(resizeOptions);
            }
            list.add(builder.build());
        }
        if (list.size() == 0) {
            return new ImageRequest[0];
        }
        return list.toArray(new ImageRequest[list.size()]);
    }

    /**
     * Checks only the main disk cache, using the encoded key with no caller context. An image held
     * only in the memory cache reports false.
     */
    public static boolean isDownloaded(Uri uri) {
        if (uri == null) {
            return false;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        return ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key);
    }

    /**
     * Returns the first model URL already in the main disk cache. It returns "" when the model has
     * no URLs, when none is cached, or when external storage is not mounted.
     */
    public static String getImageUrl(ImageModel imageModel) {
        try {
            if (imageModel == null) {
                return "";
            }
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return "";
            }
            if (imageModel.getUrls() == null || imageModel.getUrls().isEmpty()) {
                return "";
            }

            int size = imageModel.getUrls().size();
            for (int i = 0; i < size; i++) {
                if (isDownloaded(Uri.parse(imageModel.getUrls().get(i)))) {
                    return imageModel.getUrls().get(i);
                }
            }
        } catch (NullPointerException ex) {
            // Any NullPointerException raised while checking the URLs gives the same empty result
            // as a cache miss.
            return "";
        }
        return "";
    }

    /**
     * The returned path points inside Fresco's own cache directory, so the file can be evicted
     * later; copy it if it must last.
     */
    public static String getImageFilePath(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        Uri imageUri = Uri.parse(url);
        if (isDownloaded(imageUri)) {
            ImageRequest imageRequest = ImageRequest.fromUri(imageUri);
            CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            // The cast relies on the main file cache handing back file-backed resources. The entry
            // can also vanish between hasKey and this lookup, which the null check below covers.
            FileBinaryResource cacheFile = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
            if (cacheFile == null) {
                return "";
            }
            File file = cacheFile.getFile();
            if (file != null) {
                return file.getAbsolutePath();
            }
        }

        return "";
    }

    public static String getImageAbsolutePath(Context context, String imageUrl){
        if (StringUtils.isEmpty(imageUrl)) {
            return "";
        }
        Uri imageUri = Uri.parse(imageUrl);
        if (isDownloaded(imageUri)) {
            ImageRequest imageRequest = ImageRequest.fromUri(imageUri);
            CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            FileBinaryResource cacheFile = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
            if (cacheFile == null) {
                return "";
            }
            File file = cacheFile.getFile();
            if (file != null) {
                // copy the cached file into the image directory once, then reuse the copy
                String imagePath = new ImageConfig(context).getImageDirectory();
                // The copy's name is derived from the cache file's name. Because of the exists
                // check, a file already present under that name is reused rather than overwritten.
                String fileName = FileNameUtils.convertFileName(file.getName());
                File cacheFile2 = new File(imagePath, fileName);
                if(!cacheFile2.exists()){
                    FileUtils.copyFile(file.getAbsolutePath(), imagePath, fileName);
                }
                return cacheFile2.getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * Only triggers a download to the disk cache, without decoding or showing anything. URLs
     * already on disk are skipped so no duplicate fetch is started.
     */
    public static void tryDownloadImage(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }

        Uri imageUri = Uri.parse(url);
        if (isDownloaded(imageUri)) {
            return;
        }

        ImageRequest imageRequest = ImageRequest.fromUri(url);
        // The null caller context matches the one used to build cache keys in isDownloaded.
        ImagePipelineFactory.getInstance().getImagePipeline().prefetchToDiskCache(imageRequest, null);
    }
}
