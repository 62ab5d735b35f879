/*
 * Code-entry step of changing the bound phone number. It reuses the CodeVerifyFragment screen with
 * the password row hidden, and its presenter is an EmailBindPresenter built in createPresenter.
 * When a user record arrives, the fragment ends the host activity with RESULT_OK, hands the record
 * to AccountManager, shows a success toast and logs a submit event with value 1. A failed
 * verification logs the same event with value 2. Each method first asks PatchProxy whether the
 * call is redirected through patchRedirect, and runs its own body only when it is not.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.mobilelib.view.EmailBindView;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.EmailBindPresenter;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.UserApi;

public class ChangePhoneCodeFragment extends CodeVerifyFragment implements
        EmailBindView {
    public static ChangeQuickRedirect patchRedirect;
    private EmailBindPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The container is hidden and the input dropped before super.onActivityCreated runs, so
        // the base setup already sees passwordInput as null.
        if (!PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 2905, new Class[]{Bundle.class}, Void.TYPE)) {
            if (passwordContainer != null) {
                passwordContainer.setVisibility(View.GONE);
            }

            // changing the phone number needs no password input
            if (passwordInput != null) {
                passwordInput = null;
            }
            super.onActivityCreated(savedInstanceState);
            // The subtitle is set after super returns, so this text replaces any subtitle the base
            // setup put there.
            subTitleView.setText(getString(R.string.login_via_phone_sms));
            return;
        }
        PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 2905, new Class[]{Bundle.class}, Void.TYPE);
    }

    @Override
    public BasePresenter createPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2906, new Class[0], BasePresenter.class)) {
            return (BasePresenter) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2906, new Class[0], BasePresenter.class);
        }
        // Each call builds a new presenter, bound to the current activity and to this fragment as
        // its view.
        presenter = new EmailBindPresenter(getActivity(), this);
        return presenter;
    }

    /**
     * Left empty because this screen finishes from onUserInfoReceived instead.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public boolean useBottomButton() {
        return true;
    }

    @Override
    public void onUserInfoReceived(UserApi.UserInfo userInfo) {
        if (!PatchProxy.isSupport(new Object[]{userInfo}, this, patchRedirect, false, 2907, new Class[]{UserApi.UserInfo.class}, Void.TYPE)) {
            // Loading is hidden before the activity check, so the spinner goes away even when the
            // fragment is detached and nothing else runs.
            hideLoading();
            Activity activity = getActivity();
            if (activity != null) {
                // A null record counts as failure: an unknown-error toast is shown and the
                // activity stays open.
                if (userInfo == null) {
                    ToastHelper.showToast(activity, R.string.error_unknown);
                    return;
                }
                // RESULT_OK goes to the caller that started this activity. The account update,
                // toast and event below still use this activity reference after finish is called.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                // The record is wrapped in a Message with what 1001, targeted at a Handler on the
                // current thread's looper. It is passed straight to handleMessage rather than
                // posted.
                AccountManager.getInstance().handleMessage(Message.obtain(new Handler(Looper.myLooper()), 1001, userInfo));
                ToastHelper.showToastWithIcon(activity, R.string.change_phone_number_success, R.drawable.ic_toast_success);
                EventTracker.getInstance().onEventWithValue(activity, "newphone_verification_code", "submit", 1L, 0L);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{userInfo}, this, patchRedirect, false, 2907, new Class[]{UserApi.UserInfo.class}, Void.TYPE);
    }

    @Override
    public void onVerifyFailed(String errorMessage, String stackTrace) {
        if (!PatchProxy.isSupport(new Object[]{errorMessage, stackTrace}, this, patchRedirect, false, 2908, new Class[]{String.class, String.class}, Void.TYPE)) {
            // Only analytics run here. Value 2 marks a failed submit, against value 1 on success,
            // and no toast or loading change is made in this class.
            EventTracker.getInstance().onEventWithValue(getActivity(), "newphone_verification_code", "submit", 2L, 0L);
        } else {
            PatchProxy.accessDispatch(new Object[]{errorMessage, stackTrace}, this, patchRedirect, false, 2908, new Class[]{String.class, String.class}, Void.TYPE);
        }
    }
}
