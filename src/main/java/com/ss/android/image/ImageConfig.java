package com.ss.android.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where images are kept: the image cache (an external folder under cacheDir and an internal one
 * under the app's cache), files named by the image key (ImageInfo.mKey) in a sub folder of its
 * first two characters, and the folder that saved pictures go to (downloadDir).
 */
public class ImageConfig {
    /** The external cache folder, with a trailing '/' (set from the first ImageConfig made). */
    public static volatile String cacheDir;
    /** The folder that saved pictures go to (the app data sets it). */
    public static volatile String downloadDir;

    protected final Context context;
    private final String internalDir;

    public ImageConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.internalDir = this.context.getCacheDir().getAbsolutePath() + "/images/";
        if (cacheDir == null) {
            File ext = this.context.getExternalCacheDir();
            cacheDir = (ext != null ? ext : this.context.getCacheDir()).getAbsolutePath() + "/";
        }
    }

    private static String sub(String key) {
        return key != null && key.length() >= 2 ? key.substring(0, 2) + "/" : "";
    }

    /** The external cache folder of the image's file. */
    public String getImageDir(String key) {
        return cacheDir + "images/" + sub(key);
    }

    /** The internal cache folder of the image's file. */
    public String getInternalImageDir(String key) {
        return internalDir + sub(key);
    }

    /** The file name of the image. */
    public String getImageName(String key) {
        return key + ".dat";
    }

    public String getImagePath(String key) {
        return getImageDir(key) + getImageName(key);
    }

    public String getInternalImagePath(String key) {
        return getInternalImageDir(key) + getImageName(key);
    }

    /** The root folder of the external image cache. */
    public String getImageDirectory() {
        return cacheDir + "images/";
    }

    /** The folder that saved pictures go to. */
    public String getImageSaveDir() {
        String dir = downloadDir;
        if (dir == null) {
            File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir = (pictures != null ? pictures : new File(context.getFilesDir(), "pictures")).getAbsolutePath();
        }
        return dir;
    }

    public static final int CACHE_EXTERNAL = 0;
    public static final int CACHE_INTERNAL = 1;
    public static final int CACHE_ALL = 2;

    /** Deletes every cached image (both caches) but the retained ones. */
    public void clearCache() {
        clearCache(CACHE_ALL, 0);
    }

    /**
     * Trims a cache (CACHE_EXTERNAL, CACHE_INTERNAL or CACHE_ALL) to at most maxSize bytes, the
     * oldest files going first and retained files kept; 0 or less empties it of all but those.
     */
    public void clearCache(int cacheType, int maxSize) {
        java.util.List<File> files = new java.util.ArrayList<>();
        if (cacheType != CACHE_INTERNAL) {
            collect(new File(getImageDirectory()), files);
        }
        if (cacheType != CACHE_EXTERNAL) {
            collect(new File(internalDir), files);
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        java.util.Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        java.util.Set<String> retained = getRetainedFileNames();
        for (File f : files) {
            if (maxSize > 0 && total <= maxSize) {
                break;
            }
            if (retained.contains(f.getName())) {
                continue;
            }
            total -= f.length();
            f.delete();
        }
    }

    private static void collect(File dir, java.util.List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File c : children) {
            if (c.isDirectory()) {
                collect(c, out);
            } else {
                out.add(c);
            }
        }
    }

    /**
     * Names of cached files that a trim should keep (a subclass names the images still in use);
     * none by default. (Added for ImageCacheManager's override.)
     */
    public java.util.Set<String> getRetainedFileNames() {
        return java.util.Collections.emptySet();
    }

    public void cleanCache() {
        clearCache();
    }
}
