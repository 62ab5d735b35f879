package com.ss.ugc.live.gift.resource;

/**
 * A gift's resource package: the gift id, where it is downloaded from, the md5 its bytes must have
 * (empty: not checked) and whether it is a zip to unpack (animations) or a single file (stickers).
 */
public class GiftResource {
    private final long id;
    private final String url;
    private final String md5;
    private final boolean zip;

    public GiftResource(long id, String url, String md5, boolean zip) {
        this.id = id;
        this.url = url;
        this.md5 = md5;
        this.zip = zip;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isZip() {
        return zip;
    }
}
