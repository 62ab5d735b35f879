/*
 * Confirm handler for the same kind of FloatView that clears mobileConfirmShowing, closes the
 * view, has the owner show the floating window and then saves canPlayInMobile.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.view.View;

import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.floatlive.view.FloatView;

public class MobileConfirmListener implements View.OnClickListener {

    final FloatLiveManager owner;
    final FloatView floatView;

    MobileConfirmListener(FloatLiveManager owner, FloatView floatView) {
        this.owner = owner;
        this.floatView = floatView;
    }

    @Override
    public void onClick(View v) {
        owner.mobileConfirmShowing = false;
        floatView.dismiss();
        owner.showFloatWindow();
        // Unlike the cancel path, this choice is saved to SharePrefCache, and only after the
        // window has been shown.
        SharePrefCache.inst().setCanPlayInMobile(true);
    }
}
