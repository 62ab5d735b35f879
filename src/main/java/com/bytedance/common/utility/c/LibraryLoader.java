package com.bytedance.common.utility.c;

import android.content.Context;

import com.bytedance.common.utility.loader.NativeLibraryLoader;

/** Loads a native library through NativeLibraryLoader.loadLibrary. */
public class LibraryLoader {

    public static boolean loadLibrary(Context context, String name) {
        return NativeLibraryLoader.loadLibrary(context, name);
    }
}
