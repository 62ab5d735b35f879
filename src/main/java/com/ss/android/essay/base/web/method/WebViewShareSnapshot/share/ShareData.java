/*
 * Holds the strings for one snapshot share and turns them into the two objects
 * SnapshotShareController installs: a SnapshotImage as share content and a SnapshotShareCallback
 * as share model. The image path is the text field, which only setText assigns. So setText must
 * run before getShareImage, or the image is built from a null path.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot.share;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.handler.ShareCallback;

/**
 * 分享数据
 */
public class ShareData {

    public static ChangeQuickRedirect changeRedirect;
    private String title;
    private String url;
    private String text;
    private String extra;

    public ShareData(String title, String url, String extra) {
        this.title = title;
        this.url = url;
        this.extra = extra;
    }

    public SnapshotImage getShareImage() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1384, new Class[0], SnapshotImage.class)) {
            return (SnapshotImage) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1384, new Class[0], SnapshotImage.class);
        }
        return new SnapshotImage(title, url, text);
    }

    public ShareCallback getShareCallback() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1385, new Class[0], ShareCallback.class)) {
            return (ShareCallback) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1385, new Class[0], ShareCallback.class);
        }
        SnapshotShareCallback callback = new SnapshotShareCallback();
        // The url is stored as the callback's text, which its getShareUrl returns.
        callback.setText(url);
        return callback;
    }

    public void setText(String text) {
        this.text = text;
    }
}
