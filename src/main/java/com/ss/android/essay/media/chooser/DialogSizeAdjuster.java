/*
 * Caps the directory dialog's window height once layout has run. It is posted from the dialog's
 * list view, so by then the decor view's measured height is known.
 */
package com.ss.android.essay.media.chooser;

import android.view.WindowManager;

public class DialogSizeAdjuster implements Runnable {
    final DirectoryDialog dialog;

    DialogSizeAdjuster(DirectoryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        //limit the dialog height to maxHeight
        if (dialog.getWindow().getDecorView().getMeasuredHeight() > dialog.maxHeight) {
            p.height = dialog.maxHeight;
        }
        dialog.getWindow().setAttributes(p);
    }
}
