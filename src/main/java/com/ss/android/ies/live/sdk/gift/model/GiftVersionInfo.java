package com.ss.android.ies.live.sdk.gift.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The newest gift animation package: its version, where to download it and its md5 (kept as JSON by GiftUpdateUtils, read back by GiftHotUpdateService). */
public class GiftVersionInfo {
    @JSONField(name = "version")
    private int version;
    @JSONField(name = "url")
    private String url;
    @JSONField(name = "md5")
    private String md5;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
