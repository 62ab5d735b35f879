/*
 * Detaches the view held by a CountDownViewTimer from its parent when run, so the removal can be
 * posted to happen later.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RemoveViewRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final CountDownViewTimer holder;

    RemoveViewRunnable(CountDownViewTimer holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8284, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8284, new Class[0], Void.TYPE);
        } else {
            ViewGroup parent = (ViewGroup) holder.view.getParent();
            // A null parent means the view is already detached, so a second run changes nothing.
            if (parent != null) {
                parent.removeView(holder.view);
            }
        }
    }
}
