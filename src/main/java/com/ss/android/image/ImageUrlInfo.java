package com.ss.android.image;

/** One url of an image (an image lists the same picture at several urls, best first). */
public class ImageUrlInfo {
    public String url;
    /** Extra data given with the url (its "extra" field), or null. */
    public String extra;

    public ImageUrlInfo(String url, String extra) {
        this.url = url;
        this.extra = extra;
    }
}
