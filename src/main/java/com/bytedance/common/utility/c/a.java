package com.bytedance.common.utility.c;

import android.content.Context;

import com.bytedance.common.utility.loader.NativeLibraryLoader;

/** NativeLibraryLoader under its short name. */
public class a {

    public static boolean a(Context context, String name) {
        return NativeLibraryLoader.loadLibrary(context, name);
    }
}
