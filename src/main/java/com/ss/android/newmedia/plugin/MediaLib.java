package com.ss.android.newmedia.plugin;

import android.content.Context;

/**
 * The media plugin (recording, editing): started with the app context, it loads its native
 * libraries with its own class loader.
 */
public interface MediaLib {

    void init(Context context);

    ClassLoader getPluginClassLoader();

    void loadLibrary(String libraryPath);
}
