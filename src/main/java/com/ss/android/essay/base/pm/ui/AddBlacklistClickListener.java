/*
 * Handles the confirm button of the add-to-blacklist dialog for the current private-message
 * session. It logs an analytics event, then shows a progress dialog that is stored on the
 * fragment. It then runs a BlacklistTask on a background ThreadPlus, and the task reports back
 * through the fragment's handler. The fragment's messageStore and handler must already be set when
 * the button is pressed.
 */
package com.ss.android.essay.base.pm.ui;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.followFans.task.BlacklistTask;

/**
 * 加入黑名单
 * 
 */
public class AddBlacklistClickListener implements DialogInterface.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final PMSessionFragment fragment;

    AddBlacklistClickListener(PMSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When PatchProxy reports an active patch for this method, the patch runs instead and the
        // body below is skipped.
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 317, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 317, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        EventTracker.getInstance().onEvent(activity, "chat", "put_blacklist");
        // The progress dialog is created lazily and kept on the fragment, so later clicks reuse
        // one dialog instead of building another each time.
        if (fragment.progressDialog == null) {
            fragment.progressDialog = ThemeConfig.getThemedProgressDialog(activity, false);
        }
        fragment.progressDialog.setTitle(R.string.info_loading);
        fragment.progressDialog.show();
        BlacklistTask addTask = new BlacklistTask();
        addTask.isAdd = true;
        addTask.context = activity;
        // The conversation id is what goes into the task as the user id.
        addTask.userId = fragment.messageStore.getConversationId();
        addTask.handler = fragment.handler;
        // The task runs off the UI thread, and nothing here dismisses the progress dialog; the
        // outcome arrives only through fragment.handler.
        new ThreadPlus(addTask, "add_black_list_thread", false).start();
    }

}
