/*
 * Dialog button handler that dismisses the owner's floating live view with true and then closes
 * the dialog that was clicked.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.content.DialogInterface;

public class FloatPermissionCancelListener implements DialogInterface.OnClickListener {

    final FloatLiveManager owner;

    FloatPermissionCancelListener(FloatLiveManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dismissFloatLive(true);
        dialog.dismiss();
    }
}
