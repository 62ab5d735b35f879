package com.bytedance.ies.geckoclient;

import java.io.File;

/** File helpers of the gecko client. */
class FileUtils2 {

    /** Deletes a file or a folder with everything in it; true when nothing is left. */
    static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
