package com.ss.android.ies.live.sdk.image;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** An image as the live server gives it: its uri (key) and the urls it can be loaded from. */
public class ImageModel {
    @JSONField(name = "uri")
    private String uri;
    @JSONField(name = "url_list")
    private List<String> urls;

    public ImageModel() {
    }

    public ImageModel(String uri, List<String> urls) {
        this.uri = uri;
        this.urls = urls;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
