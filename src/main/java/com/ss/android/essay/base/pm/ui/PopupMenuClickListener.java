/*
 * Handles taps inside the fragment's MoreActionDialog. The tapped view's id selects report, add to
 * blacklist or delete on the dialog's fragment, and the dialog is then closed. The three ids and
 * the methods they call match ToolbarClickListener, except that there is no send branch.
 */
package com.ss.android.essay.base.pm.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

/**
 * 功能菜单弹框
 * 
 */
public class PopupMenuClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final PMSessionFragment.MoreActionDialog dialog;

    PopupMenuClickListener(PMSessionFragment.MoreActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 308, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 308, new Class[]{View.class}, Void.TYPE);
        } else {
            int id = v.getId();
            // The dialog's fragment field is the only route to the session actions, so it must be
            // set before the menu is shown.
            if (id == R.id.pm_toolbar_report) {
                dialog.fragment.reportSession();
            } else if (id == R.id.pm_toolbar_add_blacklist) {
                dialog.fragment.showAddBlacklistDialog();
            } else if (id == R.id.pm_toolbar_delete) {
                dialog.fragment.showRemoveSessionDialog();
            }
            // Dismissal happens for every id, including ones matching no branch, so any tap closes
            // the menu.
            dialog.dismiss();
        }
    }

}
