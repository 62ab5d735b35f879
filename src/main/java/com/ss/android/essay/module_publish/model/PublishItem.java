/*
 * Holds the title, content and media path of one item to publish, and reports whether a media path
 * is set.
 */
package com.ss.android.essay.module_publish.model;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PublishItem {
    /**
     * Static hook that hasMedia hands to PatchProxy on each call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String title;
    public String content;
    public String mediaPath;

    public PublishItem(String title, String content, String mediaPath) {
        this.title = title;
        this.content = content;
        this.mediaPath = mediaPath;
    }

    public boolean hasMedia() {
        // Robust hotfix dispatch: a loaded patch replaces this method's body
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5611, new Class[0], boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5611, new Class[0], boolean.class);
        }
        // Reads mediaPath on each call, so a later assignment to the public field changes the
        // answer; title and content play no part.
        return !StringUtils.isEmpty(mediaPath);
    }
}
