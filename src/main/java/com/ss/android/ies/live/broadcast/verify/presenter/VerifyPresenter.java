/*
 * Drives the Zhima verification flow for a VerifyView. submitIdentity validates the inputs, starts
 * the request with what 1 and logs an analytics event. queryVerifyStatus asks for the status with
 * what 2. Both requests get the same WeakHandler, and handleMsg routes its messages. Under what 1,
 * the view receives the ZhimaResult or an error. Under what 2, it gets a failure, or, when passed
 * is 1, a current-user fetch starts. Under what 112, the user is stored and success is reported.
 * onVerifySuccess is reached only from the what 112 branch.
 */
package com.ss.android.ies.live.broadcast.verify.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyContract;
import com.ss.android.ies.live.broadcast.verify.request.VerifyRequests;
import com.ss.android.ies.live.broadcast.verify.response.VerifyStatusResult;
import com.ss.android.ies.live.broadcast.verify.response.ZhimaResult;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.user.profile.CurrentUserManager;

public class VerifyPresenter implements WeakHandler.Callback, VerifyContract.Presenter {
    public static ChangeQuickRedirect patchRedirect;
    private final VerifyContract.VerifyView view;
    /**
     * One handler serves every request here, including the user fetch, so all replies arrive in
     * handleMsg.
     */
    private final WeakHandler uploader;

    public VerifyPresenter(VerifyContract.VerifyView view) {
        this.view = view;
        this.uploader = new WeakHandler(this);
    }

    @Override
    public void submitIdentity(String name, String id, String phoneNumber, String backUrl) {
        if (PatchProxy.isSupport(new Object[]{name, id, phoneNumber, backUrl}, this, patchRedirect, false, 6289, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name, id, phoneNumber, backUrl}, this, patchRedirect, false, 6289, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE);
        } else if (isValidName(name) && isValidPhone(phoneNumber) && isValidIdCard(id)) {
            VerifyRequests.submitZhimaVerify(name, id, phoneNumber, backUrl, this.uploader, 1);
            // Logged only when validation passed, and only after the request has been issued.
            LiveSDKContext.inst().getMobClick().onEvent(this.view.getContext(), "click_real_name_enter", "zhima_credit", CurrentUserManager.getInstance().getUserId(), 0L);
        }
    }

    @Override
    public void queryVerifyStatus() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6290, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6290, new Class[0], Void.TYPE);
        } else {
            // The 2 tags the reply so handleMsg routes it to the status branch.
            VerifyRequests.queryVerifyStatus(this.uploader, 2);
        }
    }

    @Override
    public boolean isValidName(String name) {
        if (PatchProxy.isSupport(new Object[]{name}, this, patchRedirect, false, 6291, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{name}, this, patchRedirect, false, 6291, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (name.length() < 2) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isValidPhone(String phoneNumber) {
        if (PatchProxy.isSupport(new Object[]{phoneNumber}, this, patchRedirect, false, 6292, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{phoneNumber}, this, patchRedirect, false, 6292, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (phoneNumber.length() != 11) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isValidIdCard(String number) {
        if (PatchProxy.isSupport(new Object[]{number}, this, patchRedirect, false, 6293, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{number}, this, patchRedirect, false, 6293, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (number.length() != 18) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 6294, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 6294, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 1:
                // Any object that is not an Exception is cast to ZhimaResult, so another type here
                // would throw ClassCastException.
                if (msg.obj instanceof Exception) {
                    this.view.onAlipayFailed((Exception) msg.obj);
                    return;
                } else {
                    this.view.onAlipayAuthUrl((ZhimaResult) msg.obj);
                    return;
                }
            case 2:
                if (msg.obj instanceof Exception) {
                    this.view.onVerifyFailed((Exception) msg.obj);
                    return;
                } else if (((VerifyStatusResult) msg.obj).getPassed() == 1) {
                    // Success is not reported yet; the refreshed user is requested first, through
                    // the same handler.
                    CurrentUserManager.getInstance().fetchCurrentUser(this.uploader);
                    return;
                } else {
                    this.view.onVerifyFailed(null);
                    return;
                }
            // Handles a User or an Exception arriving as what 112. On success, the user goes to
            // updateCurrentUser before onVerifySuccess, so the view is notified after the update.
            case 112:
                if (msg.obj instanceof Exception) {
                    this.view.onVerifyFailed((Exception) msg.obj);
                    return;
                } else {
                    CurrentUserManager.getInstance().updateCurrentUser((User) msg.obj);
                    this.view.onVerifySuccess();
                    return;
                }
            // Any other what value is ignored.
            default:
                return;
        }
    }
}
