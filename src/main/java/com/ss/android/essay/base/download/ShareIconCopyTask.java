/*
 * Runnable that ImageCacheManager.copyShareIcon starts on a background thread. It holds the
 * manager, resource id and file name, and calls resolveIconPath with them, discarding the returned
 * path.
 */
package com.ss.android.essay.base.download;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShareIconCopyTask implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final ImageCacheManager owner;
    final int resId;
    final String fileName;

    /**
     * The int parameter named result is stored as the drawable resource id.
     */
    ShareIconCopyTask(ImageCacheManager owner,int result, String fileName) {
        this.owner = owner;
        this.resId = result;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4239, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4239, new Class[0], Void.TYPE);
            return;
        }
        this.owner.resolveIconPath(this.resId, this.fileName);
    }

}
