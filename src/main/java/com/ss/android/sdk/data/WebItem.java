package com.ss.android.sdk.data;

/**
 * A web page that an action (digg, share ...) is about, named by its url.
 */
public class WebItem {
    private final String url;

    public WebItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
