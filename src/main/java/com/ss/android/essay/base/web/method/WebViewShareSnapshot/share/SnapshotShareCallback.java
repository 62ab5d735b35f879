package com.ss.android.essay.base.web.method.WebViewShareSnapshot.share;

import com.ss.android.sdk.share.model.BaseShareCallback;

/**
 * getUrl returns whatever setText stored; ShareData stores its url there.
 */
public class SnapshotShareCallback extends BaseShareCallback {

    private String text;

    @Override
    public String getUrl() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getAppName() {
        return "内涵段子";
    }

    @Override
    public String getTitle() {
        return "内涵段子";
    }

}
