/*
 * Turns a click into a download request by forwarding it to the download listener held by the
 * video holder.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 点击后触发下载操作
 */
public class DetailClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final VideoViewHolder presenter;

    DetailClickListener(VideoViewHolder presenter){
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // If Robust has a patch for this method, the patch runs and the original body is skipped.
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 865, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 865, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // downloadListener must be assigned before the view can be clicked; a null listener here
        // throws.
        presenter.downloadListener.onDownloadAction();
    }
}
