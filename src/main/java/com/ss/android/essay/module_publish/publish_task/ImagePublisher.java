/*
 * Publishes an image item through the inherited uploader: start() asks it to publish with an id of
 * -1, the value VideoPublisher also uses when it holds no publish id, and stop() cancels it. Each
 * method first checks the patch proxy, and when a patch is installed it hands the call to the
 * patch and skips its own body.
 */
package com.ss.android.essay.module_publish.publish_task;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.module_publish.model.PublishItem;

public class ImagePublisher extends PublishSender {

    public static ChangeQuickRedirect redirect;

    public ImagePublisher(Context context, PublishInfo publishInfo, PublishItem publishItem) {
        super(context, publishInfo, publishItem);
    }

    @Override
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5682, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5682, new Class[0], Void.TYPE);
            return;
        }

        uploader.publish(-1L);
    }

    @Override
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5683, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5683, new Class[0], Void.TYPE);
            return;
        }

        uploader.cancel();
    }
}
