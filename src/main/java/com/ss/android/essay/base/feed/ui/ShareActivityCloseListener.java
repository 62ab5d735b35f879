/*
 * Closes the share activity on click by calling its close method; nothing else happens and the
 * clicked view is not used.
 */
package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShareActivityCloseListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    final ShareHotCommentActivity activity;

    ShareActivityCloseListener(ShareHotCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3484, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3484, new Class[]{View.class}, Void.TYPE);
        } else {
            this.activity.close();
        }
    }

}
