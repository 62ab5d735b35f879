/*
 * Forwards each click on the detail dialog's submit button to that dialog's submitComment. It
 * holds the dialog it is bound to, and the validation, queueing and dismissal all happen there.
 */
package com.ss.android.essay.base.widget;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DetailSubmitClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final DetailCommentDialog dialog;

    DetailSubmitClickListener(DetailCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1001, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 1001, new Class[]{View.class}, Void.TYPE);
            return;
        }

        dialog.submitComment();
    }
}
