/*
 * Dialog button handler that closes the prompt, marks a permission check as pending on the owner
 * and asks FloatWindowPermission for the permission.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.content.DialogInterface;

import com.ss.android.ies.live.sdk.floatlive.util.FloatWindowPermission;

public class FloatPermissionConfirmListener implements DialogInterface.OnClickListener {

    final FloatLiveManager owner;

    FloatPermissionConfirmListener(FloatLiveManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The flag is raised before the request, so it is already set on the owner when control
        // leaves for the permission screen.
        owner.permissionCheckPending = true;
        FloatWindowPermission.requestPermission(owner.context);
    }
}
