/*
 * Saves the shared hot-comment image on click, then logs a save event under ac_share_godcomment.
 * The save runs first, so an exception thrown by saveImage skips the event.
 */
package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SaveImageClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    final ShareHotCommentActivity activity;

    SaveImageClickListener(ShareHotCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3517, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3517, new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.activity.saveImage();
        this.activity.logEvent("ac_share_godcomment", "save");
    }

}
