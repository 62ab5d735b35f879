/*
 * Handles clicks on the two admin buttons of a MoreActionDialog. It maps the pressed button's view
 * id to an operation type and opens AdminOperationDialog for the dialog's essay group. Nothing
 * happens when the dialog has no essay or activity, or when the id matches neither button.
 */
package com.ss.android.essay.base.share.base.more;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.ui.AdminOperationDialog;

public class AdminOperationListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The essay and activity are read from this dialog at click time, so values bound after this
     * listener is created are still seen.
     */
    final MoreActionDialog owner;

    AdminOperationListener(MoreActionDialog moreActionDialog) {
        this.owner = moreActionDialog;
    }

    @Override
    public void onClick(View v) {
        // When PatchProxy reports a patch for this method, the patch runs in place of the body,
        // which is then skipped.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 4906, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 4906, new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (this.owner.essay != null && this.owner.activity != null) {
            String operationType = null;
            int id = v.getId();
            if (id == R.id.btn_admin_operation_set_offline) {
                operationType = "set_offline";
            } else if (id == R.id.btn_admin_operation_comment_audit) {
                operationType = "comment_audit";
            }
            if (operationType != null) {
                AdminOperationDialog.showAdminDialog(this.owner.activity, operationType, this.owner.essay.mGroupId);
            }
        }
    }
}
