/*
 * Shows a yes/no confirmation dialog for one of two admin actions on an item and, on yes, runs the
 * action on a background ActionReportThread. showAdminDialog turns the action string into a title,
 * builds the dialog and gives both buttons one listener. The positive button calls
 * executeOperation, which starts the thread with the stored operation, item id and current user
 * id. The thread reports back through the WeakHandler, whose callback toasts success when msg.what
 * is 10, and otherwise toasts failure and logs msg.arg1. The activity is held only weakly, so the
 * thread start and the result toast are both skipped once it has been collected.
 */
package com.ss.android.essay.base.feed.ui;

import com.bytedance.common.utility.collection.WeakHandler;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.action.ActionReportThread;
import com.ss.android.sdk.app.AccountManager;

import java.lang.ref.WeakReference;

public class AdminOperationDialog extends BaseDialog {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Weak so that the dialog and a pending result do not keep the activity alive; it is read with
     * get() and checked for null before each use.
     */
    private final WeakReference<Activity> activityRef;
    private final String operation;
    private final long itemId;
    /**
     * Passed to ActionReportThread, which uses it to deliver its result message to the callback.
     */
    private final WeakHandler handler;
    /** The handler's callback, kept here: the handler holds it only weakly. */
    private final com.bytedance.common.utility.collection.WeakHandler.IHandler callback;

    /**
     * Private, so instances come only from showAdminDialog, after the action string has been
     * accepted.
     */
    private AdminOperationDialog(Activity activity, String operation, long itemId) {
        super(activity, 0);
        this.callback = new com.bytedance.common.utility.collection.WeakHandler.IHandler() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void handleMsg(Message msg) {
                // When PatchProxy reports a redirect for this method, the call goes to
                // accessDispatch and the body is skipped; the same guard recurs in many methods
                // below.
                if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 3487, new Class[]{Message.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 3487, new Class[]{Message.class}, Void.TYPE);
                    return;
                }
                Activity activity = AdminOperationDialog.this.activityRef.get();
                if (activity != null) {
                    // Any what other than 10 counts as failure, and arg1 carries the error value
                    // written to the log.
                    if (msg.what == 10) {
                        UIUtils.displayToast(activity, R.string.admin_operation_success);
                        return;
                    }
                    UIUtils.displayToast(activity, R.string.admin_operation_failed);
                    Logger.w("admin operation failed, error: " + msg.arg1);
                }
            }
        };
        // The callback field must be assigned before this line, so the handler is built with a
        // non-null callback.
        this.handler = new WeakHandler(callback);
        this.activityRef = new WeakReference<>(activity);
        this.operation = operation;
        this.itemId = itemId;
    }

    private void executeOperation() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3504, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3504, new Class[0], Void.TYPE);
            return;
        }
        Activity activity = this.activityRef.get();
        if (activity != null) {
            // The user id is read when yes is tapped, not when the dialog was built, so it belongs
            // to the account logged in at that moment.
            new ActionReportThread(activity, this.handler, this.operation, this.itemId, AccountManager.get().getUserId()).start();
        }
    }

    /**
     * A null activity does nothing. Only "set_offline" and "comment_audit" are accepted; any other
     * action, null included, is logged and no dialog appears.
     */
    public static void showAdminDialog(final Activity activity, final String action, final long itemId) {
        if (PatchProxy.isSupport(new Object[]{activity, action, new Long(itemId)}, null, patchRedirect, true, 3505, new Class[]{Activity.class, String.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, action, new Long(itemId)}, null, patchRedirect, true, 3505, new Class[]{Activity.class, String.class, Long.TYPE}, Void.TYPE);
        } else if (activity != null) {
            String operationText;
            if ("set_offline".equals(action)) {
                operationText = activity.getString(R.string.admin_operation_set_offline);
            } else if ("comment_audit".equals(action)) {
                operationText = activity.getString(R.string.admin_operation_comment_audit);
            } else {
                Logger.w("unknown admin operation: " + action);
                return;
            }
            // The chosen label fills the placeholder of the title resource; for example,
            // set_offline puts the set-offline label into the title.
            String title = activity.getString(R.string.admin_operation_dialog_title, new Object[]{operationText});
            final AdminOperationDialog dialog = new AdminOperationDialog(activity, action, itemId);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(which)}, this, patchRedirect, false, 3509, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(which)}, this, patchRedirect, false, 3509, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // Run the operation only on the positive button
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.executeOperation();
                    }
                    // Runs for both buttons; on yes, the thread has already been started by the
                    // time the dialog closes.
                    dialog.dismiss();
                }
            };
            // Both buttons share one listener, which tells them apart by which.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.yes), listener);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.no), listener);
            dialog.setTitle(title);
            dialog.show();
        }
    }

}
