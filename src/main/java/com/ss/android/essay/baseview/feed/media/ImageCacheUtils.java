/*
 * Looks up feed images in Fresco's main disk cache. isImageCached builds the same encoded cache
 * key that getLocalImagePath uses to fetch the cached file, getLocalImageUrl picks the first
 * cached url among an image's candidates, and getLocalImagePath copies a cached file into the
 * app's image save directory. selectImageInfo separately chooses between two image variants by
 * network type and settings.
 */
package com.ss.android.essay.baseview.feed.media;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.bytedance.common.utility.FileNameUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;

import java.io.File;
import java.util.List;

/**
 * 图片缓存的工具类
 *
 */
public class ImageCacheUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getLocalImagePath(Context ctx, String url) {
        // When a runtime patch is registered for this method, PatchProxy returns its result
        // instead of running the body; the next two methods start the same way.
        if (PatchProxy.isSupport(new Object[]{ctx, url}, (Object) null, changeQuickRedirect, true, 11010, new Class[]{Context.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{ctx, url}, (Object) null, changeQuickRedirect, true, 11010, new Class[]{Context.class, String.class}, String.class);
        } else if (StringUtils.isEmpty(url)) {
            return "";
        } else {
            Uri uri = Uri.parse(url);
            // Only files already downloaded are used and nothing is fetched here, so an uncached
            // url yields an empty string.
            if (!isImageCached(uri)) {
                return "";
            }
            ImageRequest request = ImageRequest.fromUri(uri);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, (Object) null);
            com.facebook.binaryresource.BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource == null) {
                return "";
            }
            File cachedImage = ((com.facebook.binaryresource.FileBinaryResource) resource).getFile();
            if (cachedImage == null) {
                return "";
            }
            String fileName = new ImageConfig(ctx).getImageSaveDir();
            // The copy is named by FileNameUtils.getSaveFileName from the cached file's name and
            // placed in the save directory that ImageConfig gives.
            String name = FileNameUtils.getSaveFileName(cachedImage.getName());
            File file = new File(fileName, name);
            // An existing copy is reused, so repeated calls for the same image copy it once and
            // return the same path.
            if (!file.exists()) {
                FileUtils.copyFile(cachedImage.getAbsolutePath(), fileName, name);
            }
            return file.getAbsolutePath();
        }
    }

    public static String getLocalImageUrl(ImageInfo image) {
        if (PatchProxy.isSupport(new Object[]{image}, (Object) null, changeQuickRedirect, true, 11011, new Class[]{ImageInfo.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{image}, (Object) null, changeQuickRedirect, true, 11011, new Class[]{ImageInfo.class}, String.class);
        } else if (image == null || !Environment.getExternalStorageState().equals("mounted")) {
            return "";
        } else {
            List<ImageUrlInfo> urlList = ImageInfo.extractImageUrlList("", image.mUrlList);
            if (urlList == null || urlList.isEmpty()) {
                return "";
            }
            int size = urlList.size();
            // Candidates are tried in list order; with urls a, b, c where only b and c are cached,
            // the result is b. The url is returned, not a file path.
            for (int i = 0; i < size; i++) {
                if (isImageCached(Uri.parse(urlList.get(i).url))) {
                    return urlList.get(i).url;
                }
            }
            return "";
        }
    }

    public static boolean isImageCached(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, (Object) null, changeQuickRedirect, true, 11012, new Class[]{Uri.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{uri}, (Object) null, changeQuickRedirect, true, 11012, new Class[]{Uri.class}, Boolean.TYPE)).booleanValue();
        } else if (uri == null) {
            return false;
        } else {
            // A default request with a null caller context, matching the key built in
            // getLocalImagePath, so both agree on what is cached.
            return ImagePipelineFactory.getInstance().getMainFileCache().hasKey(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), (Object) null));
        }
    }

    public static ImageInfo selectImageInfo(ImageInfo larger, boolean isPreexpand, ImageInfo inadvertentOrigImageInfo, NetworkUtils.NetworkType networkType, boolean isInSpecialMode, int essayImageExqual) {
        // Returns inadvertentOrigImageInfo when any condition holds, else larger; e.g. a static
        // image on WIFI gives the former, while the same image on another mobile network type,
        // with no preexpand, no special mode and essayImageExqual not 1, gives larger. larger is
        // dereferenced only when every earlier condition is false.
        if (isPreexpand || isInSpecialMode || networkType == NetworkUtils.NetworkType.WIFI || networkType == NetworkUtils.NetworkType.NONE || networkType == NetworkUtils.NetworkType.MOBILE_4G || essayImageExqual == 1 || larger.mIsGif) {
            return inadvertentOrigImageInfo;
        }
        return larger;
    }
}
