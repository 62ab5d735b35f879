/*
 * Hands context and name straight to NativeLibraryLoader and returns its answer on whether the
 * library loaded.
 */
package com.bytedance.common.utility.library;

import android.content.Context;

import com.bytedance.common.utility.loader.NativeLibraryLoader;

public class LibraryLoadHelper {

    public static boolean loadLibrary(Context context, String name) {
        return NativeLibraryLoader.loadLibrary(context, name);
    }
}
