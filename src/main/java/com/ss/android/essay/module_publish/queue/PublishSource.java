/*
 * Holds three public strings handed to upload.UploadTask.create by
 * PublishManager.createController; hasId reports whether id is non-empty.
 */
package com.ss.android.essay.module_publish.queue;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PublishSource {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String extra;
    public String id;
    public String name;

    /**
     * The argument order is name, extra, id; createController passes the post URL last, so it
     * becomes id.
     */
    public PublishSource(String name, String extra, String id) {
        this.name = name;
        this.extra = extra;
        this.id = id;
    }

    public boolean hasId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5577, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5577, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return !StringUtils.isEmpty(this.id);
    }
}
