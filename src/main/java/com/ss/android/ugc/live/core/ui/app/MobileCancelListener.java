/*
 * Cancel handler for a confirmation FloatView that clears the owner's mobileConfirmShowing flag,
 * closes that view and dismisses the floating live view with true.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.view.View;

import com.ss.android.ies.live.sdk.floatlive.view.FloatView;

public class MobileCancelListener implements View.OnClickListener {

    final FloatLiveManager owner;
    final FloatView floatView;

    MobileCancelListener(FloatLiveManager owner, FloatView floatView) {
        this.owner = owner;
        this.floatView = floatView;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared whichever button is pressed, because the confirm handler resets it
        // the same way.
        owner.mobileConfirmShowing = false;
        floatView.dismiss();
        owner.dismissFloatLive(true);
    }
}
