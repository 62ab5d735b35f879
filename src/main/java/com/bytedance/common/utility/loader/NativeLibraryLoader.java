package com.bytedance.common.utility.loader;

import android.content.Context;

import com.bytedance.common.utility.Logger;

import java.io.File;

/**
 * Loads a native library: first from the library path, then from the app's native library
 * folder by file name. Returns whether it loaded.
 */
public class NativeLibraryLoader {

    public static boolean loadLibrary(Context context, String name) {
        if (name == null) {
            return false;
        }
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            Logger.w("NativeLibraryLoader", "loadLibrary " + name + ": " + t);
        }
        if (context == null || context.getApplicationInfo() == null
                || context.getApplicationInfo().nativeLibraryDir == null) {
            return false;
        }
        File file = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name));
        if (!file.isFile()) {
            return false;
        }
        try {
            System.load(file.getAbsolutePath());
            return true;
        } catch (Throwable t) {
            Logger.w("NativeLibraryLoader", "load " + file + ": " + t);
            return false;
        }
    }
}
