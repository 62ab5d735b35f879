package com.ss.android.common.util;

import android.os.Build;

/** How the system's crop screen is asked for a picture. */
public final class CropCompat {
    private CropCompat() {
    }

    /** Since Android 7 the crop screen writes to a file it is given, not into the result intent. */
    public static boolean needsOutputFile() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
