/*
 * Handles a tap on a cell of the more-actions dialog by reading the action tag from the tapped
 * view's ActionViewHolder. It passes the action id to the dialog's callback, logs a
 * "more_operations" event for the ids it recognises, and dismisses the dialog. The action logged
 * as save (id -7) goes through a storage-permission request first, so its callback and event run
 * only from onGranted. A tap on a view without an ActionViewHolder tag returns early and leaves
 * the dialog open.
 */
package com.ss.android.essay.base.share.base.more;

import android.view.View;
import android.widget.AdapterView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.permission.PermissionHelper;
import com.ss.android.permission.callback.PermissionCallback;

public class MoreItemClickListener implements AdapterView.OnItemClickListener {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Dialog whose activity, callback and dismiss are used on every handled tap.
     */
    final MoreActionDialog dialog;

    MoreItemClickListener(MoreActionDialog actionDialog) {
        dialog = actionDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (PatchProxy.isSupport(new Object[]{parent, view, new Integer(pos), new Long(id)}, this, patchRedirect, false, 4902, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(pos), new Long(id)}, this, patchRedirect, false, 4902, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        Object tag = view.getTag();
        // Only cells bound with an ActionViewHolder carry an action; anything else returns here
        // without dismissing.
        if (!(tag instanceof MoreActionDialog.ActionViewHolder)) {
            return;
        }
        final MoreActionDialog.ActionViewHolder actionViewHolder = (MoreActionDialog.ActionViewHolder) tag;
        final MoreActionDialog.ActionTag actionTag = actionViewHolder.tag;
        // Without an action tag or a callback no action runs, but the dialog is still dismissed
        // below.
        if (!(actionTag == null || dialog.callback == null)) {
            if (actionTag.actionId == -7) {
                // Saving needs storage access, so the action runs only once it is granted
                PermissionHelper.newRequest(dialog.activity).request(new PermissionCallback() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onGranted(String... permissions) {
                        if (PatchProxy.isSupport(new Object[]{permissions}, this, patchRedirect, false, 4924, new Class[]{String[].class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{permissions}, this, patchRedirect, false, 4924, new Class[]{String[].class}, Void.TYPE);
                            return;
                        }
                        dialog.callback.onActionClick(dialog, actionTag.actionId);
                        EventTracker.getInstance().onEvent(dialog.activity, "more_operations", "save");
                    }

                    // A refused permission does nothing here, so the save action is neither
                    // reported to the callback nor logged.
                    @Override
                    public void onDenied(String... permissions) {
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                dialog.callback.onActionClick(dialog, actionTag.actionId);
                // Events are logged after the callback; ids other than -6, -5, -2 and -1 still
                // reach the callback but log nothing.
                switch (actionTag.actionId) {
                    case -6:
                        EventTracker.getInstance().onEvent(dialog.activity, "more_operations", "cancel");
                        break;
                    case -5:
                        EventTracker.getInstance().onEvent(dialog.activity, "more_operations", "report");
                        break;
                    case -2:
                        EventTracker.getInstance().onEvent(dialog.activity, "more_operations", "fav");
                        break;
                    case -1:
                        EventTracker.getInstance().onEvent(dialog.activity, "more_operations", "copy");
                        break;
                }
            }
        }
        // Also reached on the save path, where dismissal follows the permission request as soon as
        // it is made, not after its result.
        dialog.dismiss();
    }
}
