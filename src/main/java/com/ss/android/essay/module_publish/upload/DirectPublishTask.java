/*
 * Publish task with no upload step of its own: resume starts the inherited uploader's material
 * step with id -1, and stop cancels that uploader. Each method first lets PatchProxy run a hot
 * patch registered in quickRedirect, and skips its own body when one exists.
 */
package com.ss.android.essay.module_publish.upload;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_publish.queue.PublishSource;

public class DirectPublishTask extends UploadTask {
    public static ChangeQuickRedirect quickRedirect;

    public DirectPublishTask(Context context, com.ss.android.essay.mi_publish.UploadTask publishParams, PublishSource source) {
        super(context, publishParams, source);
    }

    @Override
    public void resume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5644, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5644, new Class[0], Void.TYPE);
        } else {
            // -1 is used because this task stores no remote id, unlike VideoUploadTask, which
            // passes its saved remoteId.
            this.uploader.startUploadMaterial(-1L);
        }
    }

    @Override
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5645, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5645, new Class[0], Void.TYPE);
        } else {
            this.uploader.cancel();
        }
    }
}
