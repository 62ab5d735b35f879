/*
 * Forwards a tap on a picture message to the holder's onImageClick, which reports the holder's
 * bound position to the session listener; when a patch redirect accepts the call, the holder is
 * not invoked.
 */
package com.ss.android.essay.base.pm.message;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ImageClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ImageMessageHolder holder;

    ImageClickListener(ImageMessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 345, new Class[]{View.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 345, new Class[]{View.class},
                    void.class);
        } else {
            this.holder.onImageClick();
        }
    }
}
