package com.ss.android.essay.base.web.method.WebViewShareSnapshot.share;

import com.ss.android.share.core.model.BaseShareModel;

/**
 * getShareUrl returns whatever setText stored; ShareData stores its url there.
 */
public class SnapshotShareCallback extends BaseShareModel {

    private String text;

    @Override
    public String getShareUrl() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAppName() {
        return "内涵段子";
    }

    @Override
    public String getTitle() {
        return "内涵段子";
    }

    /** The snapshot link carries no text of its own beyond its title. */
    @Override
    public String getDescription() {
        return getTitle();
    }
}
