/*
 * Click listener that closes the InteractRankDialog it was built with, so any view it is set on
 * dismisses that dialog when clicked.
 */
package com.ss.android.ies.live.sdk.interact;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DismissClickListener2 implements View.OnClickListener {

    public static ChangeQuickRedirect redirect;
    final InteractRankDialog dialog;

    DismissClickListener2(InteractRankDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When a Robust patch is registered in redirect, PatchProxy runs the patched body instead
        // and dismiss is not called here.
        if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, 7829, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, 7829, new Class[]{View.class}, Void.TYPE);
        } else {
            dialog.dismiss();
        }
    }

}
