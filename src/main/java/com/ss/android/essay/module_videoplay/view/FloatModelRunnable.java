/*
 * Runnable that, when run, posts a float-model event with the value true through the owner's
 * videoHelperListener, and skips it when that listener is null.
 */
package com.ss.android.essay.module_videoplay.view;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FloatModelRunnable implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;
    final VideoControllerView owner;

    FloatModelRunnable(VideoControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A PatchProxy redirect replaces the whole body.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5455, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5455, new Class[0], Void.TYPE);
        } else if (owner.videoHelperListener != null) {
            owner.videoHelperListener.postFloatModelEvent(true);
        }
    }
}
