package com.ss.android.image;

import android.content.Context;

import java.io.File;

/**
 * The image files on disk (the folders of ImageConfig): their folder, their size, and clearing them.
 */
public class ImageDiskCache {
    protected final Context context;
    /** The external cache folder, with a trailing '/'. */
    protected final String baseDir;
    protected final String packageName;
    private final ImageConfig config;

    public ImageDiskCache(Context context) {
        this.config = new ImageConfig(context);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.baseDir = ImageConfig.cacheDir;
        this.packageName = this.context.getPackageName();
    }

    /** The folder the cached images are kept in. */
    public String getImageCacheDir() {
        return config.getImageDirectory();
    }

    /** Deletes every cached image file. */
    public void clearDiskCache() {
        clearCache(0, 0);
    }

    /**
     * Trims both image folders to at most maxCapacity bytes and maxDiskCacheCount files, the oldest
     * going first; 0 or less for both empties them.
     */
    protected void clearCache(int maxCapacity, int maxDiskCacheCount) {
        if (maxDiskCacheCount > 0) {
            java.util.List<File> files = new java.util.ArrayList<>();
            collect(new File(config.getImageDirectory()), files);
            collect(new File(context.getCacheDir(), "images"), files);
            java.util.Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (int i = 0; i < files.size() - maxDiskCacheCount; i++) {
                files.get(i).delete();
            }
            if (maxCapacity <= 0) {
                return;
            }
        }
        config.clearCache(ImageConfig.CACHE_ALL, maxCapacity);
    }

    /** Bytes held by the image files (external and internal folders). */
    public long calcCacheSize() {
        return sizeOf(new File(config.getImageDirectory())) + sizeOf(new File(context.getCacheDir(), "images"));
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
}
