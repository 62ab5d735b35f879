/*
 * Joins the dialog's cancel, dismiss and show callbacks into one listener type.
 */
package com.ss.android.sdk.app;

import android.content.DialogInterface;

public interface DialogStateListener 
    extends DialogInterface.OnCancelListener, 
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
}
