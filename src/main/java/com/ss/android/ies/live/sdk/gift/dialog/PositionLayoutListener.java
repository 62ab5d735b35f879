/*
 * A one-time layout listener. After layout, it centers the first-charge badge over the charge
 * button, shows the badge, gives it the dialog's shared click listener, and then unregisters
 * itself.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public static ChangeQuickRedirect patchRedirect;
    final GiftDialog dialog;

    PositionLayoutListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7754, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7754, new Class[0], Void.TYPE);
            return;
        }
        // Center the first-charge badge over the charge button
        float getChargeX = dialog.goToCharge.getX();
        // The offset is half the width difference. With a 120px badge and an 80px button it is 20,
        // so a button at x=300 gives the badge a left margin of 280 and their centers line up. The
        // other margins are kept.
        int margin = (dialog.firstCharge.getMeasuredWidth() - dialog.goToCharge.getMeasuredWidth()) / 2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.firstCharge.getLayoutParams();
        params.setMargins((int) getChargeX - margin, params.topMargin, params.rightMargin, params.bottomMargin);
        dialog.firstCharge.setLayoutParams(params);
        dialog.firstCharge.setVisibility(View.VISIBLE);
        dialog.firstCharge.setOnClickListener(dialog.clickListener);
        // The listener is removed from the charge button's observer, so that is where it must be
        // registered for it to run only once.
        dialog.goToCharge.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
