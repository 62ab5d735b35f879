/*
 * Receives the answer from the spam dialog that CommentUploader shows on message 1070 and, on a
 * confirmed answer, calls submit() on that same uploader, restarting the post from its first step.
 */
package com.ss.android.essay.base.detail;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.callback.ResultCallback;

public class CommentSubmitCallback implements ResultCallback {
    /**
     * When PatchProxy reports a patch for a method through this field, the call is dispatched to
     * the patch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    final CommentUploader uploader;

    CommentSubmitCallback(CommentUploader commentUploader) {
        this.uploader = commentUploader;
    }

    @Override // com.ss.android.essay.basemodel.essay.callback.ResultCallback
    public void onResult(boolean confirmed) {
        if (PatchProxy.isSupport(new Object[]{new Byte(confirmed ? (byte) 1 : 0)}, this, quickRedirect, false, 927, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(confirmed ? (byte) 1 : 0)}, this, quickRedirect, false, 927, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (confirmed) {
            this.uploader.submit();
        }
    }
}
