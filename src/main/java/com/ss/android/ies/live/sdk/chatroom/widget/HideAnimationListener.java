/*
 * Hides the view held by a CountDownViewTimer when an animation ends, by setting that view to
 * GONE; start and repeat events do nothing.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.view.View;
import android.view.animation.Animation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HideAnimationListener implements Animation.AnimationListener {
    public static ChangeQuickRedirect patchRedirect;

    final CountDownViewTimer holder;

    HideAnimationListener(CountDownViewTimer countDownViewTimer) {
        holder = countDownViewTimer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Method id 8321 is the key PatchProxy checks; a registered redirect runs instead of the
        // hide.
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 8321, new Class[]{Animation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 8321, new Class[]{Animation.class}, Void.TYPE);
        } else {
            // The view stays attached to its parent here; RemoveViewRunnable is what detaches it.
            holder.view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
