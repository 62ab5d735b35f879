/*
 * Manages the app's downloaded image files on top of ImageConfig. It finds cache files by key,
 * measures and clears the caches, and lists which file names to retain. It also exports cached
 * images to the save directory and writes a drawable resource out as a share icon file under
 * external Android/data. ensureImageCached checks the external and internal cache paths for a key,
 * downloads the image when neither exists and the network is up, and can then export it through
 * exportImageFile. copyShareIcon runs resolveIconPath on a background thread through
 * ShareIconCopyTask, and resolveIconPath calls findCachedFile both before and after writing the
 * file.
 */
package com.ss.android.essay.base.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.io.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.AppDownloadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ImageCacheManager extends ImageConfig {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * This folder sits under the shared ImageConfig cache directory; clearCache empties it after
     * the base class has cleared its own caches.
     */
    private final String imageDir = (ImageConfig.cacheDir + "images/");

    /** The app's folder name under external "Android/data" (its package name). */
    private final String appDirName;

    /**
     * appDirName reads this.context, so it is assigned only after super(context) has run.
     */
    public ImageCacheManager(Context context) {
        super(context);
        this.appDirName = this.context.getPackageName();
    }

    /** Whether external storage is mounted (exports and share icons go there). */
    public boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The cache file of the image with this key. */
    public String getCachePath(String key) {
        return getImagePath(key);
    }

    /** The file name the image with this key is stored under. */
    public String getImageFileName(String key) {
        return getImageName(key);
    }

    /**
     * The content hash a download of the image is checked against; image keys name the image's
     * address, not its bytes, so there is none to check and null is returned.
     */
    public String getCheckHash(String key) {
        return null;
    }

    /** Where exported (saved) pictures go. */
    public String getExportDir() {
        return getImageSaveDir();
    }

    /** Bytes held by the image caches (external and internal). */
    public long getCacheSize() {
        // Adds the external image directory to the app-internal cache/images folder; a folder that
        // does not exist counts as 0.
        return sizeOf(new File(getImageDirectory())) + sizeOf(new File(this.context.getCacheDir(), "images"));
    }

    /**
     * Adds up file lengths recursively. A null or missing path gives 0, and a directory whose
     * listFiles returns null adds 0 instead of failing. Example: a folder with 100- and 250-byte
     * files plus an empty subfolder gives 350.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    @Override
    public Set<String> getRetainedFileNames() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4231, new Class[0], Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4231, new Class[0], Set.class);
        }
        HashSet fileNames = new HashSet();
        // For each feed item returned for arguments 0L and 3000, the names of its valid images are
        // collected as the key plus ".dat".
        List<FeedItem> items = ChannelManager.getInstance(this.context).queryFeedItems(0L, 3000);
        int i = 0;
        Iterator iterator = items.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            // essay is dereferenced with no null check, so every FeedItem returned here must carry
            // an Essay.
            Essay essay = ((FeedItem) iterator.next()).essay;
            String largeKey = null;
            if ((essay.mLargeImage != null) && (essay.mLargeImage.isValid())) {
                largeKey = essay.mLargeImage.mKey;
            }
            if (largeKey != null) {
                fileNames.add(largeKey + ".dat");
            }
            // middleKey starts as largeKey, so a missing or invalid middle image just adds the
            // large key again, which the set ignores; if both images are missing, nothing is
            // added.
            String middleKey = largeKey;
            if ((essay.mMiddleImage != null) && (essay.mMiddleImage.isValid())) {
                middleKey = essay.mMiddleImage.mKey;
            }
            if (middleKey != null) {
                fileNames.add(middleKey + ".dat");
            }
            i++;
            // The counter is checked after the item is added, so at most 2001 items contribute:
            // after the 2001st, i is 2001 and the loop stops.
            if (i > 2000) {
                break;
            }
        }
        return fileNames;
    }

    @Override
    public void clearCache(int cacheType, int maxSize) {
        if (PatchProxy.isSupport(new Object[] { cacheType, maxSize }, this, quickRedirect, false, 4232, new Class[] { Integer.TYPE, Integer.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { cacheType, maxSize }, this, quickRedirect, false, 4232, new Class[] { Integer.TYPE, Integer.TYPE }, Void.TYPE);
            return;
        }
        // The base caches are cleared first; an exception while clearing imageDir is only logged,
        // so that step never throws to the caller.
        super.clearCache(cacheType, maxSize);
        try {
            FileUtils.clearDir(this.imageDir, null);
        } catch (Exception e) {
            Logger.w("ImageManager", "clear cache exception: " + e);
        }
    }

    public void copyShareIcon(int resId, String fileName) {
        if (PatchProxy.isSupport(new Object[] { resId, fileName }, this, quickRedirect, false, 4233, new Class[] { Integer.TYPE, String.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { resId, fileName }, this, quickRedirect, false, 4233, new Class[] { Integer.TYPE, String.class }, Void.TYPE);
            return;
        }
        // Returns at once and the copy runs on a separate ThreadPlus named "copy_share_icon"; a
        // caller that needs the path later must ask findCachedFile or resolveIconPath.
        new ThreadPlus(new ShareIconCopyTask(this, resId, fileName), "copy_share_icon", true).start();
    }

    public String resolveIconPath(int resId, String fileName) {
        if (PatchProxy.isSupport(new Object[] { resId, fileName }, this, quickRedirect, false, 4234, new Class[] { Integer.TYPE, String.class }, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[] { resId, fileName }, this, quickRedirect, false, 4234, new Class[] { Integer.TYPE, String.class }, String.class);
        }
        String filePath;

        // Without mounted external storage there is nowhere to put the icon, so null is returned
        // before any lookup.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        // An existing file with this name is reused as is, without checking that it came from
        // resId.
        filePath = findCachedFile(fileName);
        if (!StringUtils.isEmpty(filePath)) {
            return filePath;
        }

        if (context == null) {
            return null;
        }

        // 从Resource获取
        Drawable drawable = context.getResources().getDrawable(resId);
        // Only bitmap drawables can be written out; for any other drawable nothing is saved and
        // the second lookup returns "". An unknown resId makes getDrawable throw
        // Resources.NotFoundException, which leaves this method.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            // Compresses as JPEG at quality 100 whatever extension fileName has, so any alpha
            // channel is lost.
            InputStream is = bitmapToStream(bitmap, 100, Bitmap.CompressFormat.JPEG);
            String externalFileDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + appDirName;

            FileUtils.saveInputStream(is, externalFileDir, fileName);
        }
        // Returns the full path when the save worked and "" when it did not; null comes only from
        // the two early exits, so callers should test with StringUtils.isEmpty.
        filePath = findCachedFile(fileName);

        return filePath;
    }

    public String findCachedFile(String fileName) {
        if (PatchProxy.isSupport(new Object[] { fileName }, this, quickRedirect, false, 4235, new Class[] { String.class }, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[] { fileName }, this, quickRedirect, false, 4235, new Class[] { String.class }, String.class);
        }
        // Example: fileName "icon.png" for package a.b gives <external
        // root>/Android/data/a.b/icon.png.
        String str = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + appDirName + File.separator + fileName;
        File file = new File(str);
        if (!file.exists()) {
            // A missing file yields "" rather than null.
            str = "";
        }
        return str;
    }

    public InputStream bitmapToStream(Bitmap bitmap, int quality, CompressFormat format) {
        if (PatchProxy.isSupport(new Object[] { bitmap, quality, format }, this, quickRedirect, false, 4236,
                new Class[] { Bitmap.class, Integer.TYPE, CompressFormat.class }, InputStream.class)) {
            return (InputStream) PatchProxy.accessDispatch(new Object[] { bitmap, quality, format }, this, quickRedirect, false, 4236, new Class[] {
                    Bitmap.class, Integer.TYPE, CompressFormat.class }, InputStream.class);
        }
        InputStream is = null;
        // A null bitmap or a quality outside 1..100 returns null; quality 0 is rejected here.
        if ((bitmap == null) || (quality <= 0) || (quality > 100)) {
            return is;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The compressed image is briefly held twice in memory, in baos and in the copy that
        // toByteArray returns.
        bitmap.compress(format, quality, baos);
        is = new ByteArrayInputStream(baos.toByteArray());
        return is;

    }

    /**
     * A null imageInfo or manager makes this a no-op.
     */
    public static void ensureImageCached(Context context, ImageInfo imageInfo, ImageCacheManager manager, boolean export) {
        if (PatchProxy.isSupport(new Object[] { context, imageInfo, manager, new Byte(export ? (byte) 1 : (byte) 0) }, null,
                quickRedirect, true, 4237, new Class[] { Context.class, ImageInfo.class, ImageCacheManager.class, Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { context, imageInfo, manager, new Byte(export ? (byte) 1 : (byte) 0) },
                    null, quickRedirect, true, 4237, new Class[] { Context.class, ImageInfo.class, ImageCacheManager.class, Boolean.TYPE }, Void.TYPE);
            return;
        }
        if ((imageInfo == null) || (manager == null)) {
            return;
        }
        // Any Throwable from the lookup, download or export is swallowed, so callers get no signal
        // of failure.
        try {
            String ent = imageInfo.mKey;
            String dstPath = manager.getImagePath(ent);
            String dstPath2 = manager.getInternalImagePath(ent);
            File file = new File(dstPath);
            File file2 = new File(dstPath2);
            // The image counts as cached if either the external or the internal file exists, and
            // exportImageFile then copies whichever of the two it finds first.
            boolean cached = (file.isFile()) || (file2.isFile());
            if ((cached) && (export)) {
                manager.exportImageFile(ent, imageInfo.mUri, null, null);
            }
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
            // With no cached file and no network nothing happens and no export is attempted; if a
            // cached file exists, no download is tried even when the network is up.
            if ((!cached) && (networkAvailable)) {
                String saveDir = manager.getImageDir(ent);
                String checkHash = manager.getCheckHash(ent);
                // checkHash is null here because getCheckHash always returns null.
                String filename = manager.getImageFileName(ent);
                // download limited to 20 MB
                AppDownloadUtils.downloadImageFromContent(null, 20971520, imageInfo.mUri, imageInfo.mUrlList, saveDir, filename, checkHash, null, null);
                // Export runs straight after the download; if the download produced no file,
                // exportImageFile finds nothing and saves nothing.
                if (export) {
                    manager.exportImageFile(ent, imageInfo.mUri, null, null);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Looks for key in the external cache, then the internal one, and tries fallbackKey the same
     * way only if key is not found. uri and fallbackUri are not read.
     */
    public void exportImageFile(String key, String uri, String fallbackKey, String fallbackUri) {
        if (PatchProxy.isSupport(new Object[] { key, uri, fallbackKey, fallbackUri }, this, quickRedirect, false, 4238, new Class[] { String.class,
                String.class, String.class, String.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { key, uri, fallbackKey, fallbackUri }, this, quickRedirect, false, 4238, new Class[] {
                    String.class, String.class, String.class, String.class }, Void.TYPE);
            return;
        }
        if (!isStorageAvailable()) {
            return;
        }
        try {
            String tmp = null;
            String fileName;
            boolean isExists;
            if (!StringUtils.isEmpty(key)) {
                tmp = getImagePath(key);
                isExists = new File(tmp).isFile();
                if (!isExists) {
                    tmp = getInternalImagePath(key);
                    isExists = new File(tmp).isFile();
                }
            } else {
                isExists = false;
            }
            // fileName becomes fallbackKey whenever the fallback lookup runs, even if that lookup
            // also fails; isExists is then false and nothing is saved. Example: key absent and "b"
            // cached internally gives tmp as b's internal path and an export named "b".
            if (!isExists && !StringUtils.isEmpty(fallbackKey)) {
                tmp = getImagePath(fallbackKey);
                isExists = new File(tmp).isFile();
                if (!isExists) {
                    tmp = getInternalImagePath(fallbackKey);
                    isExists = new File(tmp).isFile();
                }
                fileName = fallbackKey;
            } else {
                fileName = key;
            }
            if (isExists) {
                String exportDir = getExportDir();
                // The exported file is named after the raw key, with no extension added.
                FileUtils.saveInputStream(FileUtils.getInputStream(tmp), exportDir, fileName);
            }
        } catch (Exception e) {
            Logger.w("ImageManager", "export image exception: " + e);
        }
    }

}
