/*
 * Runnable that DetailCommentDialog posts to its comment editor on the first focus gain after
 * onStart. When run, it asks that dialog to show the soft keyboard for the editor.
 */
package com.ss.android.essay.base.widget;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShowKeyboardTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;
    final DetailCommentDialog dialog;

    ShowKeyboardTask(DetailCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 965, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 965, new Class[0], Void.TYPE);
            return;
        }

        dialog.setKeyboardVisible(true);
    }
}
