/*
 * Drives a Zhima credit real-name verification for a VerifyView in request-reply steps that share
 * one WeakHandler. submitZhimaVerify validates the form and starts certification under request id
 * 1, and that reply gives the view a SesameAuthInfo. loadVerifyStatus later asks for the outcome
 * under id 2. A passed status triggers a user refresh on the same handler, and only the User reply
 * handled under id 112 reports onVerifySuccess. The from value is passed through so VerifyRequests
 * can pick the wallet or live backend.
 */
package com.ss.android.ies.live.broadcast.verify.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyUploader;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyCallbacks.VerifyView;
import com.ss.android.ies.live.broadcast.verify.model.SesameAuthInfo;
import com.ss.android.ies.live.broadcast.verify.model.ZhimaVerifyStatus;
import com.ss.android.ies.live.broadcast.verify.request.VerifyRequests;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;

public class ZhimaCreditPresenter implements WeakHandler.IHandler, VerifyUploader {
    public static ChangeQuickRedirect patchRedirect;
    private final WeakHandler handler;
    private final VerifyView view;

    public ZhimaCreditPresenter(VerifyView verifyView) {
        this.view = verifyView;
        this.handler = new WeakHandler(this);
    }

    @Override
    public void submitZhimaVerify(String name, String idCard, String phone, String returnUrl, String from) {
        if (PatchProxy.isSupport(new Object[]{name, idCard, phone, returnUrl, from}, this, patchRedirect, false, 6938, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name, idCard, phone, returnUrl, from}, this, patchRedirect, false, 6938, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE);
        } else if (isValidName(name) && isValidPhone(phone) && isValidIdCard(idCard)) {
            VerifyRequests.startZhimaVerify(name, idCard, phone, returnUrl, this.handler, from, 1);
            // The click event is logged only after a request has been committed, with the current
            // user id and a value of 0.
            LiveSDKContext.inst().getMobClick().onEvent(this.view.getContext(), "click_real_name_enter", "zhima_credit", CurrentUserManager.getInstance().getUserId(), 0L);
        }
    }

    @Override
    public void loadVerifyStatus(String from) {
        if (PatchProxy.isSupport(new Object[]{from}, this, patchRedirect, false, 6939, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{from}, this, patchRedirect, false, 6939, new Class[]{String.class}, Void.TYPE);
        } else {
            VerifyRequests.queryZhimaVerifyStatus(this.handler, from, 2);
        }
    }

    @Override
    public boolean isValidName(String name) {
        if (PatchProxy.isSupport(new Object[]{name}, this, patchRedirect, false, 6940, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{name}, this, patchRedirect, false, 6940, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (name.length() >= 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isValidPhone(String phone) {
        if (PatchProxy.isSupport(new Object[]{phone}, this, patchRedirect, false, 6941, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{phone}, this, patchRedirect, false, 6941, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (phone.length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isValidIdCard(String idCard) {
        if (PatchProxy.isSupport(new Object[]{idCard}, this, patchRedirect, false, 6942, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{idCard}, this, patchRedirect, false, 6942, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (idCard.length() == 18) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 6943, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 6943, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // message.what is the request id passed when the task was committed.
        switch (message.what) {
            // Reply to startZhimaVerify. The SesameAuthInfo goes to the view as it is, without its
            // status code being checked here.
            case 1:
                if (message.obj instanceof Exception) {
                    this.view.onRequestFailed((Exception) message.obj);
                    return;
                } else {
                    this.view.onSesameAuthInfo((SesameAuthInfo) message.obj);
                    return;
                }
            case 2:
                if (message.obj instanceof Exception) {
                    this.view.onCertificationFailed((Exception) message.obj);
                    return;
                } else if (((ZhimaVerifyStatus) message.obj).getPassed() == 1) {
                    // The refresh is given this same handler, so its reply returns to handleMsg
                    // instead of going straight to the view.
                    CurrentUserManager.getInstance().refreshUser(this.handler);
                    return;
                } else {
                    this.view.onCertificationFailed(null);
                    return;
                }
            // The refreshed User is stored in CurrentUserManager before the view hears
            // onVerifySuccess. An Exception here is reported as a certification failure, even
            // though the status check had passed.
            case 112:
                if (message.obj instanceof Exception) {
                    this.view.onCertificationFailed((Exception) message.obj);
                    return;
                }
                CurrentUserManager.getInstance().updateUser((User) message.obj);
                this.view.onVerifySuccess();
                return;
            default:
                return;
        }
    }
}
