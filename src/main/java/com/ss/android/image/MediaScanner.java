package com.ss.android.image;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Tells the system's media store of a saved file (so galleries show it). */
public final class MediaScanner {
    private MediaScanner() {
    }

    public static void scanFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
