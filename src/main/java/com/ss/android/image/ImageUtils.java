package com.ss.android.image;

import android.content.Context;

/** Image file helpers. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** A downloaded picture or video is saved: the gallery is told. */
    public static void onFileDownloaded(Context context, String path) {
        MediaScanner.scanFile(context, path);
    }
}
