package com.ss.android.image;

import android.content.Context;

/** Tells the system's media store of a saved file (so galleries show it). */
public final class MediaScanner {
    private MediaScanner() {
    }

    public static void scanFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        MediaScanHelper.scanMediaFile(context, path);
    }
}
