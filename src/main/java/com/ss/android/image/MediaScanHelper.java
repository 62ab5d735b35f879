package com.ss.android.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.common.utility.Logger;

import java.io.File;

public class MediaScanHelper {

    /**
     * Asks the media scanner to index the file at path through a broadcast; any exception is
     * logged as a warning, not rethrown.
     */
    public static void scanMediaFile(Context context, String path) {
        try {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        } catch (Exception e) {
            Logger.w("ToolUtils", "add image media exception: " + e);
        }
    }
}
