/*
 * A click on the view dismisses the owner's floating live view, passing true as the other dismiss
 * handlers do.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.view.View;

public class FloatViewClickListener implements View.OnClickListener {

    final FloatLiveManager owner;

    FloatViewClickListener(FloatLiveManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissFloatLive(true);
    }

}
