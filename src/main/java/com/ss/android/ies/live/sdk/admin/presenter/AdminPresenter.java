/*
 * Connects an AdminView to AdminManager: setAdmin and queryAdmins start the asynchronous calls
 * with this presenter's handler, and handleMsg turns the messages that come back into view calls.
 * Codes 1 and 2 carry a set or unset outcome and code 3 the admin-list outcome. In each case an
 * Exception in obj means failure, and anything else is cast to the expected result type.
 */
package com.ss.android.ies.live.sdk.admin.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.admin.api.AdminManager;
import com.ss.android.ies.live.sdk.admin.view.AdminView;
import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;
import com.ss.android.ies.live.sdk.user.model.User;

public class AdminPresenter implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    private WeakHandler handler;
    private AdminView view;

    public AdminPresenter(AdminView view) {
        // Passing this makes handleMsg the receiver of every message posted to the handler that is
        // handed to AdminManager.
        handler = new WeakHandler(this);
        this.view = view;
    }

    public void setAdmin(boolean isAdmin, long userId) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isAdmin ? (byte) 1 : (byte) 0), new Long(userId)}, this,
                changeQuickRedirect, false, 7630, new Class[]{boolean.class, long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isAdmin ? (byte) 1 : (byte) 0), new Long(userId)}, this,
                    changeQuickRedirect, false, 7630, new Class[]{boolean.class, long.class}, void.class);
            return;
        }
        AdminManager.getInstance().setAdminAsync(handler, isAdmin, userId);
    }

    public void queryAdmins(long roomId, long userId) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Long(userId)}, this, changeQuickRedirect, false, 7631,
                new Class[]{long.class, long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Long(userId)}, this, changeQuickRedirect, false,
                    7631, new Class[]{long.class, long.class}, void.class);
            return;
        }
        AdminManager.getInstance().queryAdminAsync(handler, roomId, userId);
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 7632, new Class[]{Message.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 7632, new Class[]{Message.class},
                    void.class);
            return;
        }
        // With no view the message is dropped and nothing else changes.
        if (view == null) return;
        Object object;
        // Codes other than 1, 2 and 3 fall through the switch and are ignored.
        switch (msg.what) {
            case 1:
            case 2:
                // Code 1 means set and 2 means unset, matching the choice made in
                // AdminManager.setAdminAsync.
                boolean isAdmin = (msg.what == 1);
                object = msg.obj;
                if (object instanceof Exception) {
                    view.onAdminError(isAdmin, (Exception) object);
                } else {
                    // A null obj passes the cast and reaches the view as a null user.
                    User user = (User) object;
                    view.onAdminResult(isAdmin, user);
                }
                break;
            case 3:
                object = msg.obj;
                if (object instanceof Exception) {
                    Exception e = (Exception) object;
                    // Both query outcomes go through onBeanError: failure with a null bean,
                    // success with a null exception, and the view tells them apart by which
                    // argument is set.
                    view.onBeanError(null, e);
                } else {
                    AdminUserBean bean = (AdminUserBean) object;
                    view.onBeanError(bean, null);
                }
                break;
        }
    }

}
