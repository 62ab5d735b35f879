/*
 * Dialog key listener that closes LiveBroadcastActivity when the back key is released while the
 * dialog is showing.
 */
package com.ss.android.ies.live.broadcast;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public static ChangeQuickRedirect patchRedirect;

    final LiveBroadcastActivity activity;

    BackKeyListener(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(keyCode), event}, this, patchRedirect, false, 6088, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, new Integer(keyCode), event}, this, patchRedirect, false, 6088, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN || KeyEvent.KEYCODE_BACK != keyCode) {
            return false;
        } else {
            // Returning true consumes the event, so the dialog does not also act on the back key.
            this.activity.finish();
            return true;
        }
    }
}
