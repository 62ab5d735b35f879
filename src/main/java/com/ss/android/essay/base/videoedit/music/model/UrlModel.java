package com.ss.android.essay.base.videoedit.music.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A file of the music server (a track or its cover): the addresses it can be loaded from. */
public class UrlModel {

    @JSONField(name = "url_list")
    List<String> urlList;

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
