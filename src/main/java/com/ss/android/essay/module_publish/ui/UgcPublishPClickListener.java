/*
 * Click handler that forwards a tap to the publish activity's onLiveClick. When a Robust patch is
 * registered for onClick, PatchProxy runs the patch instead and the activity is not called.
 */
package com.ss.android.essay.module_publish.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UgcPublishPClickListener implements View.OnClickListener {

   public static ChangeQuickRedirect changeQuickRedirect;

   final UgcPublishEssayActivity activity;

   UgcPublishPClickListener(UgcPublishEssayActivity activity) {
      this.activity = activity;
   }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5747, new Class[]{View.class}, Void.TYPE)) {
            // The patched body replaces the original one, so onLiveClick is skipped on this path.
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5747, new Class[]{View.class}, Void.TYPE);
        } else {
            activity.onLiveClick();
        }
    }
}
