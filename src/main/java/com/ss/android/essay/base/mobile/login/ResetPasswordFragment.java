/*
 * Final step of password recovery: the user enters the code and a new password on the
 * CodeVerifyFragment screen, relabelled for recovery, and a ResetPasswordPresenter handles the
 * submit. When the presenter delivers the user record, the fragment logs success, shows a toast
 * and hands the record to AccountManager. It then ends the host activity with RESULT_OK. onError
 * only logs. FindPasswordFragment switches to this screen after a code is sent.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.mobilelib.callback.ResetPasswordCallback;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.ResetPasswordPresenter;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.UserApi;

public class ResetPasswordFragment extends CodeVerifyFragment implements ResetPasswordCallback {
    public static ChangeQuickRedirect patchRedirect;
    private ResetPasswordPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (!PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 2981, new Class[]{Bundle.class}, Void.TYPE)) {
            super.onActivityCreated(savedInstanceState);
            this.subTitleView.setText(R.string.find_password);
            // Unlike the phone-change screen, this one keeps passwordInput and gives it the
            // registration hint.
            this.passwordInput.setHint(R.string.password_register_hint);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 2981, new Class[]{Bundle.class}, Void.TYPE);
    }

    /**
     * Left empty because the finishing work runs in onUserInfoReceived.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public BasePresenter createPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2982, new Class[0], BasePresenter.class)) {
            return (BasePresenter) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2982, new Class[0], BasePresenter.class);
        }
        this.presenter = new ResetPasswordPresenter(getActivity(), this);
        return this.presenter;
    }

    @Override
    public void onUserInfoReceived(UserApi.UserInfo userInfo) {
        if (!PatchProxy.isSupport(new Object[]{userInfo}, this, patchRedirect, false, 2983, new Class[]{UserApi.UserInfo.class}, Void.TYPE)) {
            // The steps run in order: event, toast, account update, then finish; the event and
            // toast use the activity as context before it finishes.
            EventTracker.getInstance().onEvent(getActivity(), "login", "reset_password_next_success");
            UIUtils.displayToast(getActivity(), R.string.change_password_success);
            // This is the same hand-off as the phone-change screen: a Message with what 1001 on a
            // Handler for this thread's looper, passed straight to handleMessage.
            AccountManager.getInstance().handleMessage(Message.obtain(new Handler(Looper.myLooper()), 1001, userInfo));
            // The host must be a MobileActivity for this cast to succeed.
            MobileActivity activity = (MobileActivity) getActivity();
            // RESULT_OK lets the caller see a successful reset.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        PatchProxy.accessDispatch(new Object[]{userInfo}, this, patchRedirect, false, 2983, new Class[]{UserApi.UserInfo.class}, Void.TYPE);
    }

    @Override
    public void onError() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2984, new Class[0], Void.TYPE)) {
            // Only the event is logged; nothing in this method closes the screen or shows a
            // message.
            EventTracker.getInstance().onEvent(getActivity(), "login", "reset_password_next_error");
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2984, new Class[0], Void.TYPE);
        }
    }
}
