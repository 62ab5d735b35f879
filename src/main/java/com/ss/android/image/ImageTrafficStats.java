package com.ss.android.image;

import java.util.concurrent.atomic.AtomicLong;

/** The bytes of images downloaded in this process. */
public final class ImageTrafficStats {
    public static final AtomicLong totalBytes = new AtomicLong();

    private ImageTrafficStats() {
    }
}
