/*
 * Code-verification screen for the old phone. It reuses the parent's code-entry setup with the
 * password row removed and drives it with an EmailCodePresenter. When the code is sent it logs,
 * closes the activity with RESULT_OK and, if the arguments carry a positive flow type, starts
 * MobileActivity with the presenter's phone number and that flow type. A failed verification only
 * logs.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.mobile.navigation.IntentBuilder;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.EmailCodePresenter;
import com.ss.android.mobilelib.view.EmailCodeCallback;

public class OldPhoneVerifyFragment extends CodeVerifyFragment implements EmailCodeCallback {
    public static ChangeQuickRedirect quickRedirect;
    private EmailCodePresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 2972, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 2972, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The password row is hidden and the field reference set to null before super runs, so the
        // parent's setup sees no password input.
        if (this.passwordContainer != null) {
            this.passwordContainer.setVisibility(View.GONE);
        }
        if (this.passwordInput != null) {
            this.passwordInput = null;
        }
        super.onActivityCreated(savedInstanceState);
        // Set after super so the inherited subtitle view is already initialised.
        this.subTitleView.setText(getString(R.string.login_via_phone_sms));
    }

    @Override
    public void onSubmit() {
    }

    @Override
    public BasePresenter createPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2973, new Class[0], BasePresenter.class)) {
            return (BasePresenter) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2973, new Class[0], BasePresenter.class);
        }
        // Kept so onCodeSent can read the phone number from it.
        this.presenter = new EmailCodePresenter(getActivity(), this);
        return this.presenter;
    }

    @Override
    public void onVerifyFailed(String phone, String code) {
        if (!PatchProxy.isSupport(new Object[]{phone, code}, this, quickRedirect, false, 2975, new Class[]{String.class, String.class}, Void.TYPE)) {
            // Logs the same event as onCodeSent, but with 2 instead of 1 as the first number.
            EventTracker.getInstance().onEvent(getActivity(), "oldphone_verification_code", "click", 2, 0);
        } else {
            PatchProxy.accessDispatch(new Object[]{phone, code}, this, quickRedirect, false, 2975, new Class[]{String.class, String.class}, Void.TYPE);
        }
    }

    @Override
    public boolean useBottomButton() {
        return true;
    }

    @Override
    public void onCodeSent() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2974, new Class[0], Void.TYPE)) {
            EventTracker.getInstance().onEvent(getActivity(), "oldphone_verification_code", "click", 1, 0);
            hideLoading();
            Activity activity = getActivity();
            // With no activity, nothing after the log and the hidden loading happens.
            if (activity != null) {
                // The activity is finished before the next screen is started from its context.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                Bundle data = getArguments();
                if (data != null) {
                    // A missing key gives -1, and only values above zero start the follow-up flow;
                    // for example 0 or -1 stops here with the activity already closed.
                    int flowType = data.getInt("bundle_after_validate_flow_type", -1);
                    if (flowType > 0) {
                        IntentBuilder.Builder.with(activity).target(MobileActivity.class).extra("mobile", this.presenter.getPhoneNumber()).extra("flow_type", flowType).start();
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2974, new Class[0], Void.TYPE);
    }
}
