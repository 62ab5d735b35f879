/*
 * Receives the verification outcome that VideoPublisher requests for message 24: a pass calls
 * start() again, which reuses any stored publish id or key, and a failure reports an unsuccessful
 * result with empty text. No upload flag is reset here, because handleMsg already clears it for
 * every message it handles.
 */
package com.ss.android.essay.module_publish.publish_task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.verify.VerifyCallback;

public class VideoPublishResultCallback implements VerifyCallback {
    public static ChangeQuickRedirect redirect;
    final VideoPublisher owner;

    VideoPublishResultCallback(VideoPublisher owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean succ) {
        if (PatchProxy.isSupport(new Object[]{new Byte(succ ? (byte) 1 : (byte) 0)}, this, redirect, false, 5684, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(succ ? (byte) 1 : (byte) 0)}, this, redirect, false, 5684, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (succ) {
            this.owner.start();
        } else {
            this.owner.notifyResult(false, "", null);
        }
    }
}
