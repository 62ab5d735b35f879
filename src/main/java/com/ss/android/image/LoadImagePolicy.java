package com.ss.android.image;

/** When pictures are loaded: always, only on wifi, or never (on mobile networks). */
public enum LoadImagePolicy {
    ALWAYS, WIFI_ONLY, NEVER
}
