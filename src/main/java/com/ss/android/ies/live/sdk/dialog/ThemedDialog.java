/*
 * Dialog whose constructor forwards a theme resource id straight to Dialog.
 */
package com.ss.android.ies.live.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

public class ThemedDialog extends Dialog {
    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }
}
