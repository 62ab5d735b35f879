/*
 * Answers a WebView geolocation prompt: the dialog button pressed decides whether the stored
 * origin gets location access, and that answer goes back through the stored callback.
 */
package com.ss.android.newmedia.app;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GeolocationClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final GeolocationPermissions.Callback callback;
    final GeolocationPromptDialog host;
    final String origin;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When PatchProxy reports a replacement for this method, the call is forwarded there and
        // the body below is skipped.
        if (PatchProxy.isSupport(new Object[] { dialog, new Integer(which) },
                this,
                patchRedirect,
                false,
                11582,
                new Class[] { DialogInterface.class, Integer.TYPE },
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { dialog, new Integer(which) },
                    this,
                    patchRedirect,
                    false,
                    11582,
                    new Class[] { DialogInterface.class, Integer.TYPE },
                    Void.TYPE);
            return;
        }
        // Negative denies the origin and asks that the answer not be kept; positive grants and
        // keeps it; any other button leaves the dialog open with no answer sent.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.callback.invoke(this.origin, false, false);
            dialog.dismiss();
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.callback.invoke(this.origin, true, true);
            dialog.dismiss();
        }
    }

    GeolocationClickListener(GeolocationPromptDialog host, GeolocationPermissions.Callback callback, String origin) {
        this.host = host;
        this.callback = callback;
        this.origin = origin;
    }
}
