/*
 * Dialog button handler that takes the user from StartLiveFragment to the system Settings screen.
 */
package com.ss.android.ies.live.broadcast;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final StartLiveFragment fragment;

    OpenSettingsClickListener(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6187, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6187, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The which argument is not checked, so every button given this listener opens Settings.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Started through the fragment with request code 0, so any result comes back to the
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, 0);
    }
}
