/*
 * Sends clicks on the session screen's send and toolbar buttons to PMSessionFragment according to
 * the view id. Send calls sendMessage. Report, blacklist and delete call the same fragment methods
 * that PopupMenuClickListener uses.
 */
package com.ss.android.essay.base.pm.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

/**
 * 发送及工具栏按钮点击分发
 * 
 */
public class ToolbarClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final PMSessionFragment fragment;

    ToolbarClickListener(PMSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 310, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 310, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        // Ids that are not listed fall through with no effect, so a new button needs its own
        // branch. Unlike the popup menu, nothing is dismissed after the dispatch.
        if (R.id.pm_send == id) {
            fragment.sendMessage();
        } else if (R.id.pm_toolbar_report == id) {
            fragment.reportSession();
        } else if (R.id.pm_toolbar_add_blacklist == id) {
            fragment.showAddBlacklistDialog();
        } else if (R.id.pm_toolbar_delete == id) {
            fragment.showRemoveSessionDialog();
        }
    }

}
