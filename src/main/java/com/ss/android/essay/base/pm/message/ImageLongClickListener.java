/*
 * Opens the holder's delete popup menu on a long press of a picture message.
 */
package com.ss.android.essay.base.pm.message;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ImageLongClickListener implements View.OnLongClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ImageMessageHolder holder;

    ImageLongClickListener(ImageMessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 358, new Class[]{View.class},
                boolean.class)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 358,
                    new Class[]{View.class}, boolean.class)).booleanValue();
        }
        this.holder.showPopupMenu();
        // Returning true consumes the long press, so the view does not also run its normal click
        // and open the image.
        return true;
    }
}
