package com.ss.android.essay.base.videoedit.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** The short-video screens' file helpers: deleting their work files and the free room on the phone's storage. */
public class StorageUtils {

    /** Deletes this file (nothing when the path is empty or there is no such file). */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    /** Deletes this file or folder with all it holds. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** The bytes free on the external storage (where the work folder is), 0 when it cannot be read. */
    public static long getAvailableSpace() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
