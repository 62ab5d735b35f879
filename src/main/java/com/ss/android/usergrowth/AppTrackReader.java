package com.ss.android.usergrowth;

import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

/** Reads the app track (the JSON that a channel build writes into the package's zip comment). */
public class AppTrackReader {
    private AppTrackReader() {
    }

    /** The track text of the package at apkPath, or null when it has none. */
    public static String readFromApk(String apkPath) throws IOException {
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        ZipFile zip = new ZipFile(apkPath);
        try {
            String comment = zip.getComment();
            return TextUtils.isEmpty(comment) ? null : comment.trim();
        } finally {
            zip.close();
        }
    }
}
