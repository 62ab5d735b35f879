/*
 * Shares the hot-comment image on click, then logs a share event under ac_share_godcomment. The
 * share runs first, so an exception thrown by shareImage skips the event.
 */
package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShareImageClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    final ShareHotCommentActivity activity;

    ShareImageClickListener(ShareHotCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3480, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3480, new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.activity.shareImage();
        this.activity.logEvent("ac_share_godcomment", "share");
    }

}
