package com.ss.ugc.live.gift.resource;

/** A resource asked for to be shown now (the room screen's name for a GiftResource). */
public class GiftResourceRequest extends GiftResource {
    public GiftResourceRequest(long id, String url, String md5, boolean zip) {
        super(id, url, md5, zip);
    }
}
