/*
 * Click handler that flips the selected state of the activity's live button on each tap. When a
 * Robust patch is registered for onClick, the patch runs instead.
 */
package com.ss.android.essay.module_publish.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UgcPublishSelectClickListener implements View.OnClickListener {

   public static ChangeQuickRedirect changeQuickRedirect;

   final UgcPublishEssayActivity activity;

   UgcPublishSelectClickListener(UgcPublishEssayActivity activity) {
      this.activity = activity;
   }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5750, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5750, new Class[]{View.class}, Void.TYPE);
        } else {
            // Each tap inverts the current state, so two taps leave the button as it started.
            activity.liveButton.setSelected(!activity.liveButton.isSelected());
        }
    }
}
