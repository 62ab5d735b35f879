/*
 * Dialog button listener that only dismisses its dialog. RoomSchemaHandler attaches it to the
 * single button of the notice shown when the current user owns the room they are in; the stored
 * handler reference is not read.
 */
package com.ss.android.ies.live.sdk.app.schema;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NoJumpClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final RoomSchemaHandler outer;

    NoJumpClickListener(RoomSchemaHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 6679, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 6679, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        dialog.dismiss();
    }
}
