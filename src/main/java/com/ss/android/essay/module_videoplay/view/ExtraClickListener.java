/*
 * Click listener that tells the owning VideoControllerView's mClickCallback that share was
 * clicked, and does nothing when no callback is set.
 */
package com.ss.android.essay.module_videoplay.view;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ExtraClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final VideoControllerView owner;

    ExtraClickListener(VideoControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // When PatchProxy reports a redirect, accessDispatch handles the click and the callback is
        // not invoked.
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 5450, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 5450, new Class[]{View.class}, Void.TYPE);
        } else if (owner.mClickCallback != null) {
            owner.mClickCallback.onShareClicked();
        }
    }
}
