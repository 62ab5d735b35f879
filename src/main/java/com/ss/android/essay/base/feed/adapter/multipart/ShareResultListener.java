/*
 * Reacts to the outcome of a share started from a video item. A failed share shows a share_failed
 * toast, using the holder's context reached through the owning ClickCallback. A successful share
 * gives no feedback here.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;

public class ShareResultListener implements ShareCallback {
    public static ChangeQuickRedirect patchRedirect;
    final VideoContentViewHolder.ClickCallback owner;

    ShareResultListener(VideoContentViewHolder.ClickCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onShareResult(boolean success) {
        // Route the call to a hot patch when one is installed
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4089, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4089, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (!success) {
            ToastHelper.showToast(this.owner.adapter.context, R.string.share_failed);
        }
    }
}
